// Stand-in for the toggle library com.github.angads25:toggle (not on Maven Central): small working switch views.
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

/** Called after a switch changes state by a click. */
public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
