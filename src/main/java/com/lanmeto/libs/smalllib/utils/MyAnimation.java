/*
 * Runs view transitions that switch between two overlapping layouts, and that collapse or expand a
 * view. goToLayout slides the incoming layout in from the right and hides the outgoing one once
 * the slide's duration has passed. backFromLayout slides the current layout out to the right and
 * shows the previous one, bringing it to the front after that same delay. The slide helpers return
 * their duration so the follow-up step can be posted to a Handler. collapse and expand animate the
 * layout height over a time tied to that height in dp.
 */
package com.lanmeto.libs.smalllib.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;

import kotlin.jvm.internal.Intrinsics;

public final class MyAnimation {
    public static final MyAnimation INSTANCE = new MyAnimation();

    private MyAnimation() {}

    /**
     * Runs from the delayed Handler post in goToLayout, once the slide has had its full duration.
     */
    private static final void hideView(View hideLayout) {
        Intrinsics.checkNotNullParameter(hideLayout, "$hideLayout");
        hideLayout.setVisibility(View.GONE);
    }

    private static final void bringToFront(View lastHideLayout) {
        Intrinsics.checkNotNullParameter(lastHideLayout, "$lastHideLayout");
        lastHideLayout.invalidate();
        lastHideLayout.bringToFront();
    }

    public final void backFromLayout(final View lastShowLayout, final View lastHideLayout) {
        Intrinsics.checkNotNullParameter(lastShowLayout, "lastShowLayout");
        Intrinsics.checkNotNullParameter(lastHideLayout, "lastHideLayout");
        // slideToRight starts the animation and sets lastShowLayout GONE at once; only
        // bringToFront waits for the returned delay, 350 ms by default. The Handler is created on
        // the calling thread, so this needs a thread with a Looper, such as the main thread.
        long delayTime = INSTANCE.slideToRight(lastShowLayout);
        lastHideLayout.setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(() -> bringToFront(lastHideLayout), delayTime);
    }

    /**
     * Works like backFromLayout but with a zero-length slide and no delayed bringToFront, so the
     * switch is immediate and lastHideLayout keeps its current z-order.
     */
    public final void backFromLayoutNow(View lastShowLayout, View lastHideLayout) {
        Intrinsics.checkNotNullParameter(lastShowLayout, "lastShowLayout");
        Intrinsics.checkNotNullParameter(lastHideLayout, "lastHideLayout");
        INSTANCE.slideToRight(lastShowLayout, 0L);
        lastHideLayout.setVisibility(View.VISIBLE);
    }

    public final void collapse(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        // Read before the animation starts, so the view must already be laid out. A height of 0
        // gives a zero duration.
        final int initialHeight = view.getHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Intrinsics.checkNotNullParameter(t, "t");
                if (interpolatedTime == 1.0F) {
                    view.setVisibility(View.GONE);
                } else {
                    // The height shrinks linearly. For example, with initialHeight 200 at
                    // interpolatedTime 0.25 the height becomes 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int)((float)initialHeight * interpolatedTime);
                    view.requestLayout();
                }

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration in ms equals the height in dp. For example, 300 px at density 2.0 gives 150
        // ms.
        a.setDuration((long)((float)initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public final void expand(final View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        view.measure(-1, -2);
        // The measured height: a hidden view has never been laid out at its full size.
        final int targetHeight = view.getMeasuredHeight();
        // The height starts near zero before the view becomes visible, so the view does not show
        // at full size for a frame before the animation begins.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The final frame sets WRAP_CONTENT, so the view follows later content
                // changes instead of staying at targetHeight.
                view.getLayoutParams().height = interpolatedTime == 1.0F ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)((float)targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((long)((float)targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public final void goToLayout(final View showLayout, final View hideLayout) {
        Intrinsics.checkNotNullParameter(showLayout, "showLayout");
        Intrinsics.checkNotNullParameter(hideLayout, "hideLayout");
        // The slide starts one hideLayout width to the right and ends in place. hideLayout is set
        // GONE only after the returned 350 ms, so it stays visible under the incoming layout while
        // the slide runs.
        long delayTime = INSTANCE.slideToLeft(showLayout, (float)hideLayout.getWidth());
        (new Handler()).postDelayed(() -> hideView(hideLayout), delayTime);
    }

    public final void showAndHide(View showLayout, View hideLayout) {
        Intrinsics.checkNotNullParameter(showLayout, "showLayout");
        Intrinsics.checkNotNullParameter(hideLayout, "hideLayout");
        showLayout.setVisibility(View.VISIBLE);
        hideLayout.setVisibility(View.GONE);
    }

    public final long slideToLeft(View view, float layoutWidth) {
        Intrinsics.checkNotNullParameter(view, "view");
        return slideToLeft(view, layoutWidth, 350L);
    }

    /**
     * fillAfter true keeps the view in its final, in-place position after the animation ends. The
     * view is made visible and raised first so that the slide is drawn on top.
     */
    public final long slideToLeft(View view, float layoutWidth, long durationTime) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
        TranslateAnimation animate = new TranslateAnimation(layoutWidth, 0.0F, 0.0F, 0.0F);
        animate.setDuration(durationTime);
        animate.setFillAfter(true);
        view.startAnimation((Animation)animate);
        return durationTime;
    }

    public final long slideToRight(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return slideToRight(view, 350L);
    }

    public final long slideToRight(View view, long durationTime) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Moves the view to the right by its own width. Because fillAfter is false, no offset
        // remains once the animation ends. The view is set GONE as soon as the animation starts.
        TranslateAnimation animate = new TranslateAnimation(0.0F, (float)view.getWidth(), 0.0F, 0.0F);
        animate.setDuration(durationTime);
        animate.setFillAfter(false);
        view.startAnimation((Animation)animate);
        view.setVisibility(View.GONE);
        return durationTime;
    }
}
