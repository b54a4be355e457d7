package app.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanmeto.app.truyensongngu.model.BilingualBook
import com.lanmeto.app.truyensongngu.model.BilingualStatus
import com.lanmeto.app.truyensongngu.model.BookRef
import com.lanmeto.app.truyensongngu.model.RBilingualBook
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.data.PrefKey

/**
 * Bookmarked books (as BookRef) and favourite statuses, kept as Gson JSON in the app's prefs and
 * loaded on first use (Pref.initPref must have run). The lists handed out are the live ones, so
 * an adapter over them sees removals.
 */
object FavoriteLists {
    private val gson = Gson()

    /** What is stored of a status: its id, type and stored texts. */
    private class StatusEntry(val id: Int, val type: Int, val author: String, val en: String, val vi: String)

    val bookList: ArrayList<BookRef> by lazy {
        read<ArrayList<BookRef>>(PrefKey.Settings.favorites_list, object : TypeToken<ArrayList<BookRef>>() {}) ?: ArrayList()
    }

    private val statuses: ArrayList<BilingualStatus> by lazy {
        val entries = read<List<StatusEntry>>(PrefKey.Settings.favorites_bilingual_status_list, object : TypeToken<List<StatusEntry>>() {})
        ArrayList(entries.orEmpty().map { BilingualStatus(it.id, it.type, it.author, it.en, it.vi).apply { isFav = true } })
    }

    private fun <T> read(key: String, type: TypeToken<T>): T? {
        val json = Pref.INSTANCE.getFavList(key)
        return if (json.isNullOrEmpty()) null else try { gson.fromJson<T>(json, type.type) } catch (e: Exception) { null }
    }

    /** BilingualBook, RBilingualBook or BookRef as a BookRef; null for anything else. */
    private fun refOf(book: Any): BookRef? = when (book) {
        is BookRef -> book
        is BilingualBook -> BookRef(book.titleEn, book.titleVi, book.storyType, book.id, false)
        is RBilingualBook -> BookRef(book.titleEn, book.titleVi, book.storyType, book.id, true)
        else -> null
    }

    private fun saveBooks() = Pref.INSTANCE.saveFavList(PrefKey.Settings.favorites_list, gson.toJson(bookList))

    private fun saveStatuses() = Pref.INSTANCE.saveFavList(PrefKey.Settings.favorites_bilingual_status_list,
        gson.toJson(statuses.map { StatusEntry(it.id, it.type, it.eauthor, it.een, it.evi) }))

    fun containsBook(book: Any): Boolean = refOf(book)?.let { bookList.contains(it) } ?: false

    fun addBook(book: Any) {
        val ref = refOf(book) ?: return
        if (!bookList.contains(ref)) {
            bookList.add(ref)
            saveBooks()
        }
    }

    fun removeBook(book: Any) {
        val ref = refOf(book) ?: return
        if (bookList.remove(ref)) saveBooks()
    }

    fun getStatusList(): ArrayList<BilingualStatus> = statuses

    fun containsStatus(status: BilingualStatus): Boolean = statuses.contains(status)

    fun addStatus(status: BilingualStatus) {
        if (!statuses.contains(status)) {
            statuses.add(status)
            saveStatuses()
        }
    }

    fun removeStatus(status: BilingualStatus) {
        if (statuses.remove(status)) saveStatuses()
    }
}
