package app.types

/** RecyclerView view types of the non-ad rows (ad rows use app.ads.AdType). */
enum class ViewType(private val code: Int) {
    CONTENT_TYPE(0),
    HEADER_TYPE(1);

    fun id(): Int = code

    fun getValue(): Int = code
}
