package listener;

import android.view.View;

/**
 * A tap on a book row (BilingualBook, RBilingualBook or BookRef) of a list adapter.
 */
public interface BookClickListener {
  void onItemClick(View view, Object item);
}
