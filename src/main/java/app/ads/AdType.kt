package app.ads

/**
 * Kind of ad a list item carries; NO_AD marks a content item. The int is the RecyclerView view
 * type of the ad row and never equals an app.types.ViewType value.
 */
enum class AdType(private val code: Int) {
    NO_AD(100),
    NATIVE_AD_SMALL(101),
    NATIVE_AD_EXPAND(102),
    NATIVE_AD_MEDIUM(103),
    MEDIUM_RECTANGLE(104),
    SMART_BANNER(105),
    BANNER(106);

    fun getValue(): Int = code
}
