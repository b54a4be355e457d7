package callback;

import android.view.View;

import com.lanmeto.app.truyensongngu.model.Titles;

/**
 * A tap on a title row of TitleRecyclerAdapter.
 */
public interface TitleClickListener {
  void onItemClick(View view, Titles titles);
}
