/*
 * Lists Titles entries in a RecyclerView with native ads mixed in. Each item's AdType picks its
 * view type. NATIVE_AD_SMALL rows get the small native ad layout and are filled from the item's
 * NativeAd via AdManager. Every other row gets the story layout with a 1-based number and the En
 * and Vi text. Holders share the adapter's list and hand the tapped Titles entry to the adapter's
 * TitleClickListener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AdType;
import app.ads.NativeAdViewHolder;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import app.types.ViewType;

import callback.TitleClickListener;

public final class TitleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * This adapter's listener; each holder calls the one of the adapter it is bound to.
   */
  private final TitleClickListener itemClickListener;
  private final ArrayList<Titles> items;

  public TitleRecyclerAdapter(
      ArrayList<Titles> items,
      TitleClickListener itemClickListener
  ) {
    this.items = items;
    this.itemClickListener = itemClickListener;
  }

  public TitleClickListener getItemClickListener() {
    return itemClickListener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    // Only NATIVE_AD_SMALL has its own layout; every other view type value, ad or not, is given a
    // title row holder.
    if (viewType == AdType.NATIVE_AD_SMALL.getValue()) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.native_ads_small, parent, false);
      holder = new NativeAdViewHolder(view);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.story_object_layout, parent, false);
      // The holder keeps the adapter's list object, so a tap reads the entry currently at its
      // position.
      holder = new TitleVIewHolder(v, items);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The entry is fetched before the holder type is checked, so position must be inside the list
    // for both branches.
    final Titles titles = items.get(position);
    if (holder instanceof TitleVIewHolder) {
      TitleVIewHolder holderTyped = (TitleVIewHolder) holder;
      if (holderTyped.getSttLabel() != null) {
        // Numbering uses the raw list position, so ad rows take numbers too. A title at position
        // 2, after one ad, shows 3.
        holderTyped.getSttLabel().setText(
            holderTyped.getRootView().getResources().getString(
                R.string.stt, position + 1
            )
        );
      }

      // findViewById returns null for ids missing from the layout, so each text view is checked
      // first.
      if (holderTyped.getTitleEnView() != null) {
        holderTyped.getTitleEnView().setText(titles.getEn());
      }

      if (holderTyped.getTitleViView() != null) {
        holderTyped.getTitleViView().setText(titles.getVi());
      }
    } else if (holder instanceof NativeAdViewHolder) {
      NativeAdViewHolder holderTyped = (NativeAdViewHolder) holder;
      NativeAd nat = items.get(position).getAd();
      // An entry with no NativeAd leaves the ad view unpopulated by this call.
      if (nat != null) {
        AdManager.INSTANCE.populateNativeAdView(nat, holderTyped.getAdView());
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    // ads are only mixed into the list outside the pro flavor
    if (!"free".equals("pro")) {
      try {
        // A null AdType makes the enum switch throw NullPointerException. The catch below turns
        // that, or a bad position, into the content type.
        switch (items.get(position).getAdType()) {
          case NATIVE_AD_SMALL:
            return AdType.NATIVE_AD_SMALL.getValue();
          case NATIVE_AD_EXPAND:
            return AdType.NATIVE_AD_EXPAND.getValue();
          case NATIVE_AD_MEDIUM:
            return AdType.NATIVE_AD_MEDIUM.getValue();
          case MEDIUM_RECTANGLE:
            return AdType.MEDIUM_RECTANGLE.getValue();
          case SMART_BANNER:
            return AdType.SMART_BANNER.getValue();
          case BANNER:
            return AdType.BANNER.getValue();
          default:
            // Unlisted AdType constants are treated as ordinary title rows.
            return ViewType.CONTENT_TYPE.getValue();
        }
      } catch (final Exception e) {
        // fall back to the content view type
      }
    }
    return ViewType.CONTENT_TYPE.getValue();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static final class TitleVIewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {
    private final View root;
    /**
     * Same list object as the adapter's, so onClick sees removals and insertions made through it.
     */
    private final ArrayList<Titles> items;
    private final TextView sttLabel;
    private final TextView titleEnView;
    private final TextView titleViView;

    public TitleVIewHolder(View item, ArrayList<Titles> items) {
      super(item);
      root = item;
      this.items = items;
      // The holder is its own click listener, so a tap anywhere on the row reaches onClick.
      item.setOnClickListener(this);
      sttLabel = item.findViewById(R.id.labelSTT);
      titleEnView = item.findViewById(R.id.txtTitleEn);
      titleViView = item.findViewById(R.id.txtTitleVi);
    }

    public View getRootView() {
      return root;
    }

    public TextView getSttLabel() {
      return sttLabel;
    }

    public TextView getTitleEnView() {
      return titleEnView;
    }

    public TextView getTitleViView() {
      return titleViView;
    }

    @Override
    public void onClick(View view) {
      // A row being removed or laid out again has no position and ignores the tap.
      if (view != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
        ((TitleRecyclerAdapter) getBindingAdapter()).getItemClickListener().onItemClick(view, items.get(getAdapterPosition()));
      }
    }
  }
}
