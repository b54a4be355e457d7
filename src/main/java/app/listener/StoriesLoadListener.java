package app.listener;

import com.lanmeto.app.truyensongngu.model.RBilingualBook;

import java.util.ArrayList;

/**
 * DataDownloader reports the downloaded books and its loading state.
 */
public interface StoriesLoadListener {
  void onStoriesLoaded(ArrayList<RBilingualBook> books, boolean hasDataUpdated);

  void setLoading(boolean isLoading);
}
