/*
 * Reads a bundled SQLite database of bilingual books and statuses and turns its rows into model
 * objects. SQLiteAssetHelper supplies the database. One shared instance is created lazily through
 * Companion and kept in the static instance field. Book lists are queried per type and kept in a
 * static cache, which getBookAt and findBook read through getBooksByType. Single-book lookups,
 * type titles and statuses query the database on every call.
 */
package app.books.db;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.BilingualStatus;
import com.lanmeto.app.truyensongngu.model.BookRef;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public final class BookDatabase extends SQLiteAssetHelper {

    /**
     * Holds the lazy accessors for the shared instance; its private constructor makes this the
     * only Companion object.
     */
    public static final Companion Companion = new Companion();

    // Books already loaded, keyed by book type
    private static final SparseArray<ArrayList<BilingualBook>> booksByType = new SparseArray<>();
    /**
     * Shared instance read and written by Companion; it stays null until a Companion accessor or
     * setInstance fills it.
     */
    private static BookDatabase instance;
    /**
     * Schema version stored in the opened database file, read once in the constructor; it can
     * differ from the 1 passed to the helper.
     */
    private final int version;

    public BookDatabase(Context context) {
        // The helper opens the asset database named "md5.json" and is told to expect version 1.
        super(context, "md5.json", null, 1);
        // Calling getReadableDatabase here means construction performs the first open, so later
        // queries reuse the opened database.
        this.version = getReadableDatabase().getVersion();
    }

    public static final BookDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(BookDatabase bookDatabase) {
        instance = bookDatabase;
    }

    /**
     * Queries by id on each call without touching the cache, and returns null when no row matches;
     * if several rows match, only the first is used. Null author and content columns become empty
     * strings, while titles are passed on as read.
     */
    public final BilingualBook findBookById(int bookID) {
        BilingualBook result = null;
        Cursor cursor = getReadableDatabase().query(
                "BilingualBook",
                new String[]{"id", "type", "author", "titleEn", "titleVi", "contentEn", "contentVi", "paragraph"},
                "id = ?",
                new String[]{"" + bookID},
                null, null, null);

        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String en = cursor.getString(cursor.getColumnIndex("titleEn"));
            String vi = cursor.getString(cursor.getColumnIndex("titleVi"));
            String contentEn = cursor.getString(cursor.getColumnIndex("contentEn"));
            String contentVi = cursor.getString(cursor.getColumnIndex("contentVi"));
            String paragraph = cursor.getString(cursor.getColumnIndex("paragraph"));
            result = new BilingualBook(id, type, author != null ? author : "", en, vi,
                    contentEn != null ? contentEn : "",
                    contentVi != null ? contentVi : "",
                    paragraph != null ? paragraph : "");
            cursor.moveToNext();
        }
        // The cursor is closed before returning; the built book holds only plain values copied out
        // of it.
        cursor.close();
        return result;
    }

    /**
     * A missing or empty cache entry triggers a fresh query, so a type with no rows is queried
     * again on every call. Callers receive the cached list itself, so any change a caller makes to
     * it is seen by later callers.
     */
    public final ArrayList<BilingualBook> getBooksByType(int bookType) {
        if (booksByType.get(bookType) == null || booksByType.get(bookType).isEmpty()) {
            Cursor cursor = getReadableDatabase().query(
                    "BilingualBook",
                    new String[]{"id", "type", "author", "titleEn", "titleVi", "contentEn", "contentVi", "paragraph"},
                    "type = ?",
                    new String[]{"" + bookType},
                    null, null, null);
            ArrayList<BilingualBook> result = new ArrayList<>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String author = cursor.getString(cursor.getColumnIndex("author"));
                    String en = cursor.getString(cursor.getColumnIndex("titleEn"));
                    String vi = cursor.getString(cursor.getColumnIndex("titleVi"));
                    String contentEn = cursor.getString(cursor.getColumnIndex("contentEn"));
                    String contentVi = cursor.getString(cursor.getColumnIndex("contentVi"));
                    String paragraph = cursor.getString(cursor.getColumnIndex("paragraph"));
                    result.add(new BilingualBook(id, type, author != null ? author : "", en, vi,
                            contentEn != null ? contentEn : "",
                            contentVi != null ? contentVi : "",
                            paragraph != null ? paragraph : ""));
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // Book 21 is left out of the type 1 list
            if (bookType == 1) {
                // Filtering builds a new list; for example, type 1 rows with ids 20, 21 and 22 end
                // up as books 20 and 22.
                ArrayList<BilingualBook> filtered = new ArrayList<>();
                for (BilingualBook book : result) {
                    if (book.getId() != 21) {
                        filtered.add(book);
                    }
                }
                result = filtered;
            }

            // The list is cached after filtering, so a cached type 1 list never holds book 21, and
            // later calls skip both the query and the filter.
            booksByType.put(bookType, result);
            return result;
        }
        return booksByType.get(bookType);
    }

    /**
     * Each BilingualBookType row becomes a Titles tagged with Category.Story's value, which sets
     * these apart from the status type titles built the same way below; the result is not cached.
     */
    public final ArrayList<Titles> getBookTypes() {
        Cursor cursor = getReadableDatabase().query(
                "BilingualBookType",
                new String[]{"id", "type", "en", "vi", "shorten", "shortvi"},
                null, null, null, null, null);
        ArrayList<Titles> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String en = cursor.getString(cursor.getColumnIndex("en"));
                String vi = cursor.getString(cursor.getColumnIndex("vi"));
                String shorten = cursor.getString(cursor.getColumnIndex("shorten"));
                String shortvi = cursor.getString(cursor.getColumnIndex("shortvi"));
                result.add(new Titles(id, Category.Story.getValue(), type, en, vi, shorten, shortvi));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Uncached query of the statuses for one type; unlike the book readers, a null author is
     * passed through as null.
     */
    public final ArrayList<BilingualStatus> getStatusesByType(int type) {
        Cursor cursor = getReadableDatabase().query(
                "BilingualStatus",
                new String[]{"id", "type", "author", "en", "vi"},
                "type = ?",
                new String[]{"" + type},
                null, null, null);

        ArrayList<BilingualStatus> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int statusType = cursor.getInt(cursor.getColumnIndex("type"));
                String author = cursor.getString(cursor.getColumnIndex("author"));
                String en = cursor.getString(cursor.getColumnIndex("en"));
                String vi = cursor.getString(cursor.getColumnIndex("vi"));
                result.add(new BilingualStatus(id, statusType, author, en, vi));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Mirrors getBookTypes on the BilingualStatusType table, tagging each Titles with
     * Category.Status's value.
     */
    public final ArrayList<Titles> getStatusTypes() {
        Cursor cursor = getReadableDatabase().query(
                "BilingualStatusType",
                new String[]{"id", "type", "en", "vi", "shorten", "shortvi"},
                null, null, null, null, null);
        ArrayList<Titles> result = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String en = cursor.getString(cursor.getColumnIndex("en"));
                String vi = cursor.getString(cursor.getColumnIndex("vi"));
                String shorten = cursor.getString(cursor.getColumnIndex("shorten"));
                String shortvi = cursor.getString(cursor.getColumnIndex("shortvi"));
                result.add(new Titles(id, Category.Status.getValue(), type, en, vi, shorten, shortvi));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the version captured at construction rather than reading it again.
     */
    public final int getDatabaseVersion() {
        return this.version;
    }

    /**
     * Reads through the type cache; an index at or past the list size gives null, so with 3 books
     * index 3 returns null.
     */
    public final BilingualBook getBookAt(int bookType, int index) {
        ArrayList<BilingualBook> books = getBooksByType(bookType);
        return books.size() > index ? books.get(index) : null;
    }

    /**
     * Loads the cached list for the ref's type, then matches both type and id, returning null when
     * nothing matches. A ref to book 21 under type 1 therefore returns null even though the row
     * exists.
     */
    public final BilingualBook findBook(BookRef bookRef) {
        ArrayList<BilingualBook> books = getBooksByType(bookRef.getBookTypeID());
        for (BilingualBook book : books) {
            if (book.getStoryType() == bookRef.getBookTypeID() && book.getId() == bookRef.getBookID()) {
                return book;
            }
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the shared instance from TSNApplication.instance's application context on first
         * use; later calls return that same object.
         */
        public final BookDatabase getInstance() {
            if (getCurrent() == null) {
                Context applicationContext = TSNApplication.instance.getApplicationContext();
                setCurrent(new BookDatabase(applicationContext));
            }
            return getCurrent();
        }

        /**
         * Same lazy creation, but with a caller-supplied context; if an instance already exists,
         * the context is ignored.
         */
        public static final BookDatabase getInstanceFor(Context context) {
            if (getCurrent() == null) {
                setCurrent(new BookDatabase(context));
            }
            return getCurrent();
        }

        /**
         * The current-instance accessors go through BookDatabase.getInstance and setInstance, so
         * Companion and the class share one static field.
         */
        public static final BookDatabase getCurrent() {
            return BookDatabase.getInstance();
        }

        public static final void setCurrent(BookDatabase bookDatabase) {
            BookDatabase.setInstance(bookDatabase);
        }
    }
}
