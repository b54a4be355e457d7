/*
 * Top bar view that inflates its own layout, adds it to itself, and mirrors a title string into
 * the inner TextView. The title comes from the NavigationTop_text XML attribute, so the
 * constructor requires a non-null AttributeSet. Click listeners are forwarded to the inflated root
 * and the back button rather than kept on this view.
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

public final class NavigationTop extends RelativeLayout {
    private View rootView;
    private boolean displayBackButton = true;
    private String title;
    private int textRes;
    public Map<Integer, View> findViewCache;

    public NavigationTop(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        findViewCache = new LinkedHashMap<>();
        // Inflated with no parent so it can be attached below with addView.
        View view = View.inflate(this.getContext(), R.layout.navigation_top_layout, null);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(getContext(), R.…igation_top_layout, null)");
        rootView = view;
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.NavigationTop, 0, 0);

        try {
            this.setText(styledAttrs.getString(R.styleable.NavigationTop_text));
        } finally {
            // Recycled in finally so the typed array is returned even if setText throws.
            styledAttrs.recycle();
        }

        ((TextView) rootView.findViewById(R.id.textTitle)).setText(title);
        addView(rootView);
    }

    public void clearFindViewByIdCache() {
        findViewCache.clear();
    }

    /**
     * Memoises lookups in findViewCache; a missing id is not stored, so later calls search again.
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

    public final boolean getDisplayBackButton() {
        return displayBackButton;
    }

    public final void setDisplayBackButton(boolean value) {
        displayBackButton = value;
        ((ImageButton) findCachedViewById(R.id.btnBack)).setVisibility(value ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public final String getText() {
        return this.title;
    }

    public final void setText(@Nullable String value) {
        title = value;
        ((TextView) rootView.findViewById(R.id.textTitle)).setText(value);
    }

    public final int getTextRes() {
        return textRes;
    }

    public final void setTextRes(int value) {
        // Only the text view changes: title keeps its last value, so getText does not return this
        // resource's text.
        textRes = value;
        ((TextView) rootView.findViewById(R.id.textTitle)).setText(getResources().getText(value));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Both the bar body and the back button get the same listener; the listener on this view
        // itself stays unset.
        rootView.setOnClickListener(l);
        ((ImageButton) rootView.findViewById(R.id.btnBack)).setOnClickListener(l);
    }
}
