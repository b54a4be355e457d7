/*
 * Sizes a spacer to the platform's navigation_bar_height dimension; instance hands the object
 * itself to Java callers.
 */
package share

import android.view.ViewGroup
import android.widget.LinearLayout

/** Sizes the bottom spacer view to the system navigation bar's height. */
object NavigationBarHelper {
    @JvmField
    val instance: NavigationBarHelper = this

    fun setupSpace(space: LinearLayout?) {
        if (space == null) return
        val resources = space.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // Id 0 means the dimension is absent, giving height 0 and a collapsed spacer.
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        val params = space.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.height = height
        space.layoutParams = params
    }
}
