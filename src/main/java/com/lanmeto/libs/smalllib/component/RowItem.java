/*
 * Row view that inflates row_item_layout, adds it to itself, and mirrors a text string into its
 * contentText view. The initial value is taken from the RowItem_text XML attribute, so a non-null
 * AttributeSet is required. Listeners set on the row go to the inflated root and its btnContent
 * button instead of this view.
 */
package com.lanmeto.libs.smalllib.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmeto.libs.smalllib.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class RowItem extends RelativeLayout {
    private View rootView;
    private String text;
    private int textRes;
    public Map<Integer, View> findViewCache;

    public RowItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        findViewCache = new LinkedHashMap<>();
        // Inflated parentless, then attached with addView at the end of the constructor.
        View view = View.inflate(this.getContext(), R.layout.row_item_layout, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(getContext(), R.…ut.row_item_layout, null)");
        rootView = view;
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RowItem, 0, 0);

        try {
            this.setText(styledAttrs.getString(R.styleable.RowItem_text));
        } finally {
            // Recycled in finally so a failing setText still releases the typed array.
            styledAttrs.recycle();
        }

        ((TextView) rootView.findViewById(R.id.contentText)).setText(text);
        addView(rootView);
    }

    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    /**
     * Caches only successful lookups; ids not found are looked up again next time.
     */
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = findViewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Nullable
    public final String getText() {
        return text;
    }

    public final void setText(@Nullable String value) {
        text = value;
        ((TextView) rootView.findViewById(R.id.contentText)).setText(value);
    }

    public final int getTextRes() {
        return textRes;
    }

    public final void setTextRes(int value) {
        // Does not update text, so getText still returns the last string passed to setText.
        textRes = value;
        ((TextView) rootView.findViewById(R.id.contentText)).setText(getResources().getText(value));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Row body and button share the listener; the listener on this view itself stays unset.
        rootView.setOnClickListener(l);
        ((ImageButton) rootView.findViewById(R.id.btnContent)).setOnClickListener(l);
    }
}
