/*
 * Shows a list of bilingual books in a RecyclerView, mixing book rows with native ad rows.
 * getItemViewType maps each item's ad type to a view type. onCreateViewHolder inflates a small
 * native ad layout for NATIVE_AD_SMALL and a book row for every other type. onBindViewHolder then
 * fills each holder according to its class. Holders share the adapter's book list, so a tapped
 * row's position indexes straight into it, and a BookViewHolder reaches the click listener back
 * through the adapter it is bound to.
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
import listener.BookClickListener;
import app.types.ViewType;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;

/** A view adapter for the book library list view */
public final class BilingualBookAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** Interface definition for a callback to be invoked when a recycler clicked */
	private final BookClickListener itemClickListener;

	/**
	 * Read by BookViewHolder.onClick through getBindingAdapter, since the static holder class
	 * keeps no reference to the adapter.
	 */
	public final BookClickListener getItemClickListener() {
		return this.itemClickListener;
	}

	/**
	 * Passed by reference to every BookViewHolder, so holder positions and adapter positions index
	 * the same list; the item count is its size.
	 */
	private final ArrayList<BilingualBook> books;
	private final int displayMode;

	/**
	 * Initialize a new controller
	 * @param books list of object to show as a card in list
	 * @param displayMode the display mode passed to each book view holder
	 * @param itemClickListener the item click listener
	 */
public BilingualBookAdapter(
		ArrayList<BilingualBook> books,
		int displayMode,
		BookClickListener itemClickListener) {
		super();
		this.books = books;
		this.displayMode = displayMode;
		// Each adapter keeps its own listener; a BookViewHolder calls the one of the adapter it is
		// bound to.
		this.itemClickListener = itemClickListener;
	}

	@Override
public int getItemCount() {
		return this.books.size();
	}

	@Override
public int getItemViewType(int position) {
		if (!"free".equals("pro")) {
		// Any exception here, such as a null ad type reaching the switch or a position outside the
		// list, falls back to a plain book row.
		try {
			switch (this.books.get(position).getAdType()) {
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
    return ViewType.CONTENT_TYPE.getValue();
		}
	} catch (Exception ignored) {
		return ViewType.CONTENT_TYPE.getValue();
	}
		}
    return ViewType.CONTENT_TYPE.getValue();
	}

	@Override
	public void onBindViewHolder(
			RecyclerView.ViewHolder holder,
			int position) {

		// The holder's class, not the item's ad type, decides which branch binds, so an ad-typed
		// item given a BookViewHolder still shows its book titles.
		BilingualBook book = this.books.get(position);
		if (holder instanceof BookViewHolder) {
			BookViewHolder bookHolder = (BookViewHolder) holder;
			TextView sttLabel = bookHolder.getSttLabel();
			if (sttLabel != null) {
				// Rows are numbered from one, so position 0 shows the R.string.stt text formatted
				// with 1.
				sttLabel.setText(bookHolder.getRootView().getResources().getString(R.string.stt, position + 1));
			}
			TextView titleEnView = bookHolder.getTitleEnView();
			if (titleEnView != null) {
				titleEnView.setText(book.getTitleEn());
			}
			TextView titleViView = bookHolder.getTitleViView();
			if (titleViView != null) {
				titleViView.setText(book.getTitleVi());
			}
			// Both title views get the application-wide typeface on every bind, so a recycled row
			// carries it whatever it showed before.
			TextView titleViTypefaceView = bookHolder.getTitleViView();
			if (titleViTypefaceView != null) {
				titleViTypefaceView.setTypeface(TSNApplication.typeface);
			}
			TextView titleEnTypefaceView = bookHolder.getTitleEnView();
			if (titleEnTypefaceView != null) {
				titleEnTypefaceView.setTypeface(TSNApplication.typeface);
			}
		} else if (holder instanceof NativeAdViewHolder) {
			// An item with no loaded ad leaves the recycled ad view as it was.
			NativeAd ad = this.books.get(position).getAd();
			if (ad != null) {
				AdManager.INSTANCE.populateNativeAdView(ad, ((NativeAdViewHolder) holder).getAdView());
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent,
			int viewType) {

		RecyclerView.ViewHolder holder;
		// Only the small native ad gets its own layout; every other view type, including the other
		// ad types, is inflated as a book row.
		if (viewType == AdType.NATIVE_AD_SMALL.getValue()) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.native_ads_small, parent, false);
		    holder = new NativeAdViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_object_layout, parent, false);
		    holder =  new BookViewHolder(v, displayMode, books);
		}
		return holder;
	}

	public static final class BookViewHolder
	    extends RecyclerView.ViewHolder
	    implements View.OnClickListener {

		private final View rootView;
		private final ArrayList<BilingualBook> books;
		private final TextView sttLabel;
		private final TextView titleEnView;
		private final TextView titleViView;

public BookViewHolder(
		View item,
		int displayMode,
		ArrayList<BilingualBook> books) {
	    super(item);
		rootView = item;
		this.books = books;
		item.setOnClickListener(this);
		// Views are looked up once per holder; a layout lacking one of these ids leaves that field
		// null, which is why onBindViewHolder checks each before use.
		sttLabel = item.findViewById(R.id.labelSTT);
		titleEnView = item.findViewById(R.id.txtTitleEn);
		titleViView = item.findViewById(R.id.txtTitleVi);
	   }

public final TextView getSttLabel() {
	return this.sttLabel;
}

public final TextView getTitleEnView() {
	return this.titleEnView;
}

public final TextView getTitleViView() {
	return this.titleViView;
}

@Override
public void onClick(View view) {
	// A row being removed or laid out again has no position and ignores the tap.
	if (view != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
		BilingualBook book = this.books.get(getAdapterPosition());
		// Only items with a non-negative id are passed on to the listener; other rows take the tap
		// and do nothing.
		if (book.getId() >= 0) {
			((BilingualBookAdapter) getBindingAdapter()).getItemClickListener().onItemClick(view, book);
		}
	}
}

public final View getRootView() {
	return this.rootView;
}
}
}
