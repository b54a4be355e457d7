package app.quickaction

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * A popup window with its content view; a touch outside closes it.
 */
open class BasePopup(context: Context) {
    val popupWindow = PopupWindow(context)
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    lateinit var rootView: ViewGroup

    fun setContentView(view: View) {
        popupWindow.contentView = view
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) {
        popupWindow.setOnDismissListener(listener)
    }

    /** Sizes the window to its content and lets an outside touch dismiss it. */
    fun preShow() {
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    open fun onDismiss() {
    }
}
