package com.lanmeto.app.truyensongngu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Reads the rows of a list the way a user sees them: laid out on a phone-sized screen. */
final class TestLists {
  private TestLists() {
  }

  static RecyclerView laidOut(RecyclerView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 2000);
    return list;
  }

  /** The English titles of the rows shown. */
  static List<String> titles(RecyclerView list) {
    laidOut(list);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.txtTitleEn);
      if (title != null) out.add(title.getText().toString());
    }
    return out;
  }

  static View row(RecyclerView list, String title) {
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.txtTitleEn);
      if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
    }
    throw new AssertionError("no row " + title + " in " + titles(list));
  }
}
