// Stand-in for the toggle library com.github.angads25:toggle (not on Maven Central): small working switch views.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

/** A switch with an ON / OFF label in the free half of the track. */
public class LabeledSwitch extends ToggleableView {
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = h / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(isOn() ? "ON" : "OFF", isOn() ? (w - h) / 2f : (w + h) / 2f, y, paint);
    }
}
