/*
 * Lists RBilingualBook rows in a RecyclerView with native ad rows mixed in. getItemViewType maps
 * each item's AdType to a view type. onCreateViewHolder inflates the small native ad layout for
 * NATIVE_AD_SMALL and the story row layout for every other value. onBindViewHolder fills whichever
 * holder it gets: numbered En and Vi titles for a story row, or the item's NativeAd through
 * AdManager for an ad row. Story holders share the adapter's items list and hand the tapped entry
 * to the adapter's BookClickListener.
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
import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

import app.types.ViewType;

import listener.BookClickListener;

public final class RBilingualBookRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * This adapter's listener; each holder calls the one of the adapter it is bound to.
   */
  private final BookClickListener itemClickListener;
  private final ArrayList<RBilingualBook> items;
  private final int bookType;

  public BookClickListener getItemClickListener() {
    return itemClickListener;
  }

  public RBilingualBookRecyclerAdapter(
      ArrayList<RBilingualBook> items,
      final int bookType,
      BookClickListener itemClickListener
  ) {
    this.items = items;
    this.bookType = bookType;
    this.itemClickListener = itemClickListener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup parent,
      final int viewType
  ) {
    RecyclerView.ViewHolder holder;
    // Only the NATIVE_AD_SMALL value gets the ad layout; any other view type value gets a story
    // row holder.
    if (viewType == AdType.NATIVE_AD_SMALL.getValue()) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.native_ads_small, parent, false);
      holder = new NativeAdViewHolder(view);
    } else {
      View v = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.story_object_layout, parent, false);
      // The holder keeps the adapter's list object, not a copy, so a tap reads whatever item is
      // currently at its position.
      holder = new RBilingualBookRecyclerAdapter.RBilingualBookViewHolder(v, bookType,
          items);
    }
    return holder;
  }

  @Override public void onBindViewHolder(
      RecyclerView.ViewHolder holder,
      final int position
  ) {
    // The item is read before the holder type is checked, so both branches rely on position being
    // inside the list.
    final RBilingualBook book = items.get(position);
    if (holder instanceof RBilingualBookViewHolder) {
      RBilingualBookViewHolder holderTyped = (RBilingualBookViewHolder) holder;
      // The number comes from the raw list position, so ad rows are counted too. A story at
      // position 3, after one ad, shows 4.
      if (holderTyped.getSttLabel() != null) {
        holderTyped.getSttLabel().setText(
            holderTyped.getRootView().getResources().getString(
                R.string.stt, position + 1
            )
        );
      }

      if (holderTyped.getTitleEnView() != null) {
        holderTyped.getTitleEnView().setText(book.getTitleEn());
      }

      // Views missing from the inflated layout come back null from findViewById and are skipped.
      if (holderTyped.getTitleViView() != null) {
        holderTyped.getTitleViView().setText(book.getTitleVi());
      }

      if (holderTyped.getTitleViView() != null) {
        holderTyped.getTitleViView().setTypeface(TSNApplication.titleTypeface);
      }

      if (holderTyped.getTitleEnView() != null) {
        holderTyped.getTitleEnView().setTypeface(TSNApplication.titleTypeface);
      }
    } else if (holder instanceof NativeAdViewHolder) {
      NativeAdViewHolder holderTyped = (NativeAdViewHolder) holder;
      NativeAd nat = items.get(position).getAd();
      // An item without a NativeAd leaves the ad view unpopulated by this call.
      if (nat != null) {
        AdManager.INSTANCE
            .populateNativeAdView(nat, holderTyped.getAdView());
      }
    }
  }

  @Override public int getItemViewType(
      final int position
  ) {
    // ads are only mixed into the list outside the pro flavor
    if (!"free".equals("pro")) {
      // Any exception while reading the item or switching on its AdType falls back to the content
      // type. For example, a null AdType in the switch throws NullPointerException and ends up
      // there.
      try {
        final RBilingualBook item = items.get(position);
        AdType adType = item.getAdType();
        switch (adType) {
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
            // AdType constants not listed above are shown as content rows.
            return ViewType.CONTENT_TYPE.getValue();
        }
      } catch (final Exception e) {
        // fall back to the content view type
      }
    }
    return ViewType.CONTENT_TYPE.getValue();
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static final class RBilingualBookViewHolder
      extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * The adapter's own list, shared with every story holder it creates.
     */
    private final ArrayList<RBilingualBook> items;
    private final TextView sttLabel;
    private final TextView titleEnView;
    private final TextView titleViView;
    private final View rootView;

    public RBilingualBookViewHolder(
        View item,
        int bookType,
        ArrayList<RBilingualBook> items
    ) {
      super(item);
      this.items = items;
      rootView = item;
      item.setOnClickListener(this);
      sttLabel = item.findViewById(R.id.labelSTT);
      titleEnView = item.findViewById(R.id.txtTitleEn);
      titleViView = item.findViewById(R.id.txtTitleVi);
    }

    public View getRootView() {
      return rootView;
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

    @Override public void onClick(View view) {
      // A row being removed or laid out again has no position and ignores the tap.
      if (view != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
        final RBilingualBook entry = items.get(getAdapterPosition());
        // Entries with a negative id are not passed on; the listener receives the RBilingualBook
        // itself.
        if (entry.getId() >= 0) {
          ((RBilingualBookRecyclerAdapter) getBindingAdapter()).getItemClickListener().onItemClick(view, entry);
        }
      }
    }
  }
}
