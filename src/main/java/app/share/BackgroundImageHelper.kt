package app.share

import android.widget.ImageView
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.ImageReference

/** Puts a list's header image (by category and type) into its background view. */
object BackgroundImageHelper {
    @JvmField
    val instance: BackgroundImageHelper = this

    fun applyBackground(imageView: ImageView?, category: Category, typeId: Int) {
        // Typed, so the Java enum's static Companion field is read as a value, not as the nested class.
        val references: ImageReference.Companion = ImageReference.Companion
        imageView?.setImageResource(references.getHeaderDrawableResID(category, typeId))
    }

    fun setBackground(imageView: ImageView?, category: Category, typeId: Int) = applyBackground(imageView, category, typeId)
}
