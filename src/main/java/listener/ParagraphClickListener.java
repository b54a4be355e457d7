package listener;

import android.view.View;

/**
 * A tap on a paragraph row, with the row's item and adapter position.
 */
public interface ParagraphClickListener {
  void onItemClick(View view, Object item, int position);
}
