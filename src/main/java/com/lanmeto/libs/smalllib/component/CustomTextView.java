/*
 * A text view that fires a stored callback on click, even when the view itself is not clickable.
 * onTouchEvent claims each gesture on ACTION_DOWN. On ACTION_UP it routes to performClick, which
 * runs the framework click handling and then the callback set by initPerformClickEvent.
 */
package com.lanmeto.libs.smalllib.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CustomTextView extends AppCompatTextView {

    private Function0<Unit> clickAction;

    @SuppressLint("ClickableViewAccessibility")
    public CustomTextView(@NotNull Context context) {
        this(context, null);
    }

    public CustomTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void initPerformClickEvent(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "p0");
        // Replaces any earlier callback; until this is called, clicks run only the framework
        // handling.
        this.clickAction = action;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@Nullable MotionEvent event) {
        super.onTouchEvent(event);
        Integer action = event != null ? event.getAction() : null;
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            // Returning true for DOWN keeps the following MOVE and UP events coming to this view.
            return true;
        } else if (action == null || action != MotionEvent.ACTION_UP) {
            // MOVE, CANCEL and any other action report the event as unhandled.
            return false;
        }

        // A clickable view (one with a click listener) has had its click performed by super.
        if (!isClickable()) this.performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();

        if (clickAction != null) {
            Intrinsics.checkNotNull(clickAction);
            clickAction.invoke();
        }

        return true;
    }
}
