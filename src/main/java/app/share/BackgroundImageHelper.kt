package app.share

import android.widget.ImageView
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.ImageReference

/** Puts a list's header image (by category and type) into its background view. */
object BackgroundImageHelper {
    @JvmField
    val instance: BackgroundImageHelper = this

    fun applyBackground(imageView: ImageView?, category: Category, typeId: Int) {
        imageView?.setImageResource(ImageReference.Companion.getHeaderDrawableResID(category, typeId))
    }
}
