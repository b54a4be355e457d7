/*
 * Shows a list of BookRef favorites in a RecyclerView. Each row has a 1-based number, the En and
 * Vi titles and an unfavorite button. Tapping a row passes the entry's book object to the
 * adapter's BookClickListener. Tapping the button removes the entry from FavoriteLists and from
 * the adapter's list, then redraws every row. The adapter and all its holders share one items
 * list, so a removal is seen by later taps without any extra syncing.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.BookRef;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.ImageReference;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.config.FavoriteLists;

import listener.BookClickListener;

public final class BookRefAdapter extends RecyclerView.Adapter<BookRefAdapter.BookRefViewHolder> {
  /**
   * This adapter's listener; each holder calls the one of the adapter it is bound to.
   */
  private final BookClickListener itemClickListener;

  private int headerViewType;
  private final ArrayList<BookRef> items;
  /**
   * getItemViewType returns this value for every row.
   */
  private final int storyViewType = 2;
  private final int bookType;

  /**
   * Every position reports the same type, so RecyclerView keeps all holders in a single pool and
   * recycles any of them for any row.
   */
  @Override public int getItemViewType(int position) {
    return storyViewType;
  }

  public BookClickListener getItemClickListener() {
    return itemClickListener;
  }

  public BookRefAdapter(
      ArrayList<BookRef> items,
      final int bookType,
      BookClickListener itemClickListener
  ) {
    this.items = items;
    this.bookType = bookType;
    this.itemClickListener = itemClickListener;
  }

  @Override public BookRefAdapter.BookRefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    if (viewType == headerViewType) {
      final int headerDrawableResID = ImageReference.Companion
          .getHeaderDrawableResID(Category.Story, bookType);
      final ImageView imageView = new ImageView(parent.getContext());
      imageView.setLayoutParams(new AbsListView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          parent.getContext().getResources()
              .getDimensionPixelOffset(R.dimen.fragment_header)
      ));
      v = imageView;
      Picasso.get().load(headerDrawableResID).fit().centerCrop()
          .memoryPolicy(MemoryPolicy.NO_CACHE).into(imageView);
    } else {
      v = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.story_object_fav_layout, parent, false);
    }
    // The holder gets the adapter's list object itself, so its click handler reads the rows as
    // they are when tapped.
    return new BookRefAdapter.BookRefViewHolder(v, bookType, items);
  }

  @Override public void onBindViewHolder(
      BookRefAdapter.BookRefViewHolder holder,
      final int position
  ) {
    final BookRef itemViewModel = items.get(position);
    // A book type ID of 0 is replaced with the adapter's bookType. This writes into the shared
    // BookRef, so the value stays set after the row scrolls away.
    if (itemViewModel.getBookTypeID() == 0) {
      itemViewModel.setBookTypeID(bookType);
    }

    // findViewById leaves a view null when the layout lacks that id, so each view is checked
    // before use. The label formats R.string.stt with position + 1, so the row at position 0 shows
    // 1.
    if (holder.getSttLabel() != null) {
      holder.getSttLabel().setText(holder.getRootView().getResources().getString(R.string.stt, position + 1));
    }

    if (holder.getTitleEnView() != null) {
      holder.getTitleEnView().setText(itemViewModel.getTitleEn());
    }

    if (holder.getTitleViView() != null) {
      holder.getTitleViView().setText(itemViewModel.getTitleVi());
    }

    if (holder.getTitleViView() != null) {
      holder.getTitleViView().setTypeface(TSNApplication.titleTypeface);
    }

    if (holder.getTitleEnView() != null) {
      holder.getTitleEnView().setTypeface(TSNApplication.titleTypeface);
    }

    if (holder.getUnFavButton() != null) {
      // A fresh listener is set on every bind and replaces the one from the holder's previous row,
      // so the button acts on the entry now shown.
      holder.getUnFavButton().setOnClickListener(view -> {
        unfavorite(itemViewModel, this, view);
      });
    }
  }

  /**
   * The whole list is refreshed because the removed row's position is not tracked here. A
   * filtered list is a copy of FavoriteLists.bookList, so the row leaves it too.
   */
  private static void unfavorite(BookRef entry, BookRefAdapter adapter, View view) {
    FavoriteLists.INSTANCE.removeBook(entry);
    adapter.items.remove(entry);
    // notifyDataSetChanged rebinds every row, which also renumbers the rows that followed the
    // removed one.
    adapter.notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static final class BookRefViewHolder
      extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageButton unFavButton;
    private final View root;
    private final TextView sttLabel;
    private final TextView titleEnView;
    private final TextView titleViView;
    /**
     * The same list object as the adapter's, read by onClick at the tapped position.
     */
    private final ArrayList<BookRef> items;

    public BookRefViewHolder(View item, int bookType, ArrayList<BookRef> items) {
      super(item);
      root = item;
      this.items = items;
      // The holder is its own click listener, so a tap anywhere on the row reaches onClick.
      item.setOnClickListener(this);
      sttLabel = item.findViewById(R.id.labelSTT);
      titleEnView = item.findViewById(R.id.txtTitleEn);
      titleViView = item.findViewById(R.id.txtTitleVi);
      unFavButton = item.findViewById(R.id.btnUnFav);
    }

    public ImageButton getUnFavButton() {
      return unFavButton;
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

    @Override public void onClick(View view) {
      // A row being removed or laid out again has no position and ignores the tap.
      if (view != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
        final BookRef entry = items.get(getAdapterPosition());
        // Only entries with a non-negative book ID and a non-null book reach the listener, and it
        // receives the book object rather than the BookRef.
        if (entry.getBookID() >= 0) {
          final Object book = entry.getBook();
          if (book != null) {
            ((BookRefAdapter) getBindingAdapter()).getItemClickListener().onItemClick(view, book);
          }
        }
      }
    }
  }
}
