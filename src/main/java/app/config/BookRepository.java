/*
 * Holds the app's book list and title catalogue as static state behind a single instance.
 * loadBooks answers from the cached list when it has entries; otherwise it hands off to
 * DataDownloader, which fills the list through setBooks and reports to the listener. Lookups by
 * position, URI or reference scan that shared list. initTitles builds the titles once from
 * IeltsType values and two database lists, and the title getters depend on that call having run
 * first. A separate list read from bundled assets backs getTestBook.
 */
package app.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.BookRef;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.app.truyensongngu.model.Paragraph;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.lanmeto.libs.smalllib.model.AppObjectV3;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.books.db.BookDatabase;
import app.listener.StoriesLoadListener;
import app.share.Logger;
import app.share.ShareUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;
import static kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

public final class BookRepository {

    /**
     * The one shared instance; all state lives in static fields, so every caller sees the same
     * lists.
     */
    public static final BookRepository instance = new BookRepository();
    /**
     * Built by initTitles and keyed by Titles.key(); null until then.
     */
    private static HashMap<Integer, Titles> titlesByKey;
    private static ArrayList<Titles> userTitles;
    private static ArrayList<Titles> defaultTitles;
    /**
     * Null until initTitles runs, and the null check there makes that setup happen only once.
     */
    private static ArrayList<Titles> allTitles;

    /**
     * Computed from allTitles on the first getFilteredTitles call and reused afterwards, so
     * initTitles must run before that first call.
     */
    private static final Lazy filteredTitles = LazyKt.lazy(FilteredTitlesProvider.INSTANCE);
    private static ArrayList<RBilingualBook> books;
    private static ArrayList<RBilingualBook> testBooks;

    private BookRepository() {
    }

    static {
        // The book lists start empty rather than null, so hasBooks, getBooks and the lookups work
        // before any data arrives.
        userTitles = new ArrayList<>();
        defaultTitles = new ArrayList<>();
        books = new ArrayList<>();
        testBooks = new ArrayList<>();
    }

    private final void pullWithConfig(Context context, StoriesLoadListener callBack) {
        Settings.IeltsSettings settings = Settings.IeltsSettings.INSTANCE;
        // Without a zip password nothing is pulled, and the listener gets no callback at all.
        if (settings.getPasswordZip().length() == 0) {
            return;
        }
        // Passes the stored Collocation revision as remoteRev and false for callFromRemoteConfig,
        // so this pull is skipped while another check is running.
        DataDownloader.instance.pullData(context, callBack,
                settings.getLinkDownloads(), settings.getLinkDownloadMirror(),
                settings.getPasswordZip(), settings.getRevision(IeltsType.Collocation), false);
    }

    private final List<Paragraph> splitParagraphs(String data) {
        List splitPara = new ArrayList();
        // StringsKt.lines splits on \n, \r\n and \r; empty lines are dropped but whitespace-only
        // lines are kept, so "a\n\nb" gives two paragraphs.
        for (String content : StringsKt.lines(data)) {
            if (content.length() > 0) {
                splitPara.add(new Paragraph(content));
            }
        }
        return splitPara;
    }

    public final BilingualBook getBilingualBook(BookDatabase db, Uri dataUri) {
        checkNotNullParameter(db, "db");
        checkNotNullParameter(dataUri, "dataUri");
        int bookID;
        // The id is the second path segment; a missing or non-numeric segment is caught and
        // becomes id 0, which passes the negative check below and is still looked up.
        try {
            String segment = dataUri.getPathSegments().get(1);
            checkNotNullExpressionValue(segment, "dataUri.pathSegments[1]");
            bookID = Integer.parseInt(segment);
        } catch (Exception e) {
            Log.e("EXC", "Book URI path[1] is not valid");
            bookID = 0;
        }
        // Only an explicitly negative id, such as a segment "-3", returns null without querying
        // the database.
        if (bookID < 0) {
            return null;
        }
        return db.findBookById(bookID);
    }

    public final AppObjectV3 createAppObject(String bundleID) {
        checkNotNullParameter(bundleID, "bundleID");
        // Only the bundle id and the AdUnitIds values vary between calls; every other argument is
        // fixed.
        return new AppObjectV3("", "", "", "",
                bundleID, AdUnitIds.INSTANCE.appId(),
                AdUnitIds.INSTANCE.bannerId(),
                AdUnitIds.INSTANCE.interstitialId(),
                AdUnitIds.INSTANCE.rewardedId(),
                false, 50000L, 5000L, false, 1);
    }

    public final ArrayList<RBilingualBook> getBooks() {
        return books;
    }

    public final void loadBooks(Context context, StoriesLoadListener callBack) {
        checkNotNullParameter(context, "context");
        checkNotNullParameter(callBack, "callBack");
        // An empty list means nothing is loaded yet, so the cache and download check starts;
        // otherwise the listener is answered at once with false as the second argument.
        if (books.isEmpty()) {
            pullWithConfig(context, callBack);
        } else {
            callBack.onStoriesLoaded(books, false);
        }
    }

    public final RBilingualBook getBookAt(int position) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (position < 0 || position >= books.size()) {
            return null;
        }
        return books.get(position);
    }

    public final RBilingualBook findBookByUri(Uri dataUri) {
        RBilingualBook book;
        checkNotNullParameter(dataUri, "dataUri");
        int bookId;
        // Same id parsing as getBilingualBook, but the search runs over the in-memory list instead
        // of the database.
        try {
            String segment = dataUri.getPathSegments().get(1);
            checkNotNullExpressionValue(segment, "dataUri.pathSegments[1]");
            bookId = Integer.parseInt(segment);
        } catch (Exception e) {
            Log.e("EXC", "Book URI is not valid");
            bookId = 0;
        }
        if (bookId < 0) {
            return null;
        }
        // Linear scan that returns the first book with this id, or null when none matches; the
        // story type is not compared here.
        Iterator<RBilingualBook> it = books.iterator();
        while (true) {
            if (!it.hasNext()) {
                book = null;
                break;
            }
            book = it.next();
            if (book.getId() == bookId) {
                break;
            }
        }
        return book;
    }

    public final RBilingualBook findBookByRef(BookRef bookRef) {
        RBilingualBook book;
        checkNotNullParameter(bookRef, "bookRef");
        Iterator<RBilingualBook> it = books.iterator();
        while (true) {
            if (!it.hasNext()) {
                book = null;
                break;
            }
            book = it.next();
            // A match needs both the story type and the id, so books of different types with equal
            // ids are told apart.
            if (book.getStoryType() == bookRef.getBookTypeID() && book.getId() == bookRef.getBookID()) {
                break;
            }
        }
        return book;
    }

    public final ArrayList<RBilingualBook> readBooksFromAssets(Context context) {
        try {
            ArrayList result;
            checkNotNullParameter(context, "context");
            // Creates the app's private "data" directory if it does not exist yet.
            context.getDir("data", Context.MODE_PRIVATE);
            AssetManager assets = context.getAssets();
            // Opens collocation.json, the lower-cased enum name, from the APK assets.
            InputStream inputStream = assets.open(IeltsType.Collocation.name().toLowerCase() + ".json");
            checkNotNullExpressionValue(inputStream, "context.assets.open(ielt\u2026.toLowerCase() + \".json\")");
            String data;
            // Closing the reader closes the asset stream too.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192)) {
                data = TextStreamsKt.readText(reader);
            }
            Logger.INSTANCE.log("JSON", data);
            Type type = new BookListType().getType();
            try {
                // Malformed JSON yields an empty list rather than an error, while I/O failures
                // from reading the asset still propagate.
                Object fromJson = ShareUtils.instance.getGson().fromJson(data, type);
                checkNotNullExpressionValue(fromJson, "{\n            MyUtils.sa\u2026json, listType)\n        }");
                result = (ArrayList) fromJson;
            } catch (Exception e) {
                result = new ArrayList();
            }
            // The result replaces testBooks, which getTestBook reads; the main books list is left
            // unchanged.
            testBooks = result;
            return result;
        } catch (Throwable thrown) {
            // Any throwable, including the checked IOException from opening the asset, is rethrown
            // unchanged without being declared.
            throw rethrow(thrown);
        }
    }

    public final RBilingualBook getTestBook(int position) {
        // No bounds check: position must lie within the list from the last readBooksFromAssets, or
        // get throws IndexOutOfBoundsException.
        RBilingualBook book = testBooks.get(position);
        checkNotNullExpressionValue(book, "testList[pos]");
        return book;
    }

    public final HashMap<Integer, Titles> getTitlesByKey() {
        // Null until initTitles has run.
        return titlesByKey;
    }

    public final ArrayList<Titles> getAllTitles() {
        return allTitles;
    }

    public final ArrayList<Titles> getFilteredTitles() {
        // The first call evaluates FilteredTitlesProvider; later calls return that same list.
        return (ArrayList) filteredTitles.getValue();
    }

    public final ArrayList<Titles> getBaseTitles() {
        return BookDatabase.Companion.getInstance().getBookTypes();
    }

    public final ArrayList<Titles> getExtraTitles() {
        return BookDatabase.Companion.getInstance().getStatusTypes();
    }

    public final ArrayList<Titles> createDefaultTitles() {
        IeltsType[] ieltsTypeArr = IeltsType.values();
        // One Titles per IeltsType, in enum declaration order.
        ArrayList<Titles> titles = new ArrayList<>(ieltsTypeArr.length);
        for (IeltsType ieltsType : ieltsTypeArr) {
            titles.add(new Titles(ieltsType));
        }
        return titles;
    }

    public final void initTitles() {
        // The setup runs once; later calls do nothing because allTitles is then non-null.
        if (allTitles == null) {
            allTitles = new ArrayList<>();
            defaultTitles = createDefaultTitles();
            ArrayList<Titles> baseTitles = getBaseTitles();
            // defaultTitles becomes the enum titles followed by the database book types.
            defaultTitles.addAll(baseTitles);
            ArrayList<Titles> arrayList = allTitles;
            checkNotNull(arrayList);
            arrayList.addAll(defaultTitles);
            userTitles = getExtraTitles();
            ArrayList<Titles> arrayList2 = allTitles;
            checkNotNull(arrayList2);
            // The final order of allTitles is enum titles, then book types, then status types.
            arrayList2.addAll(userTitles);
            titlesByKey = new HashMap<>();
            Iterable titles = allTitles;
            if (titles != null) {
                Iterator it = titles.iterator();
                while (it.hasNext()) {
                    Object element = it.next();
                    Titles title = (Titles) element;
                    HashMap<Integer, Titles> hashMap2 = titlesByKey;
                    checkNotNull(hashMap2);
                    // When two titles share a key, the later one in allTitles replaces the earlier
                    // one in the map.
                    hashMap2.put(title.key(), title);
                }
            }
        }
    }

    public final boolean hasBooks() {
        return !books.isEmpty();
    }

    public final List<Paragraph> parseParagraphs(String raw, int bookType) {
        checkNotNullParameter(raw, "raw");
        // Only book type 1 is split into paragraphs; every other type gets an empty list.
        if (bookType == 1) {
            return splitParagraphs(raw);
        }
        return new ArrayList();
    }

    public final void setBooks(ArrayList<RBilingualBook> data) {
        checkNotNullParameter(data, "data");
        // Replaces the shared list by reference, so later lookups and hasBooks use this list.
        books = data;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as is; no RuntimeException
        // is ever returned, which lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
