/*
 * Shows each string of the array as one row in the platform's simple_list_item_1 layout. Each
 * holder finds its text1 view once, when it is created; binding then only sets the string at the
 * row's position, and the row count is the array's length.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The meanings of a dictionary entry, one row each. */
public final class MeaningAdapter extends RecyclerView.Adapter<MeaningAdapter.MeaningHolder> {
  private final String[] meanings;

  public MeaningAdapter(String[] meanings) {
    this.meanings = meanings;
  }

  @Override
  public MeaningHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
    View row = LayoutInflater.from(parent.getContext())
        .inflate(android.R.layout.simple_list_item_1, parent, false);
    return new MeaningHolder(row);
  }

  @Override
  public void onBindViewHolder(MeaningHolder holder, int position) {
    holder.text.setText(meanings[position]);
  }

  @Override
  public int getItemCount() {
    return meanings.length;
  }

  static final class MeaningHolder extends RecyclerView.ViewHolder {
    final TextView text;

    MeaningHolder(View row) {
      super(row);
      text = row.findViewById(android.R.id.text1);
    }
  }
}
