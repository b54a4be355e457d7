// Stand-in for the toggle library com.github.angads25:toggle (not on Maven Central): small working switch views.
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

/** A day (on: sky blue, yellow sun) / night (off: navy, grey moon) switch. */
public class DayNightSwitch extends ToggleableView {
    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorOn = 0xFF4FC3F7;
        colorOff = 0xFF1A237E;
        colorThumb = 0xFFCFD8DC;
    }

    @Override
    public void setOn(boolean on) {
        colorThumb = on ? 0xFFFFD600 : 0xFFCFD8DC;
        super.setOn(on);
    }
}
