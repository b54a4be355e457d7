/*
 * Keeps the Collocation book data current: it downloads a password-protected zip, extracts its
 * JSON into the app's private data directory, parses it into BookRepository and notifies a
 * StoriesLoadListener. pullData and pullDataWithView lead to checkForUpdate, which either reuses
 * the cached JSON or calls startDownload, and the asynchronous Ion request then ends in
 * onDownloadComplete or onDownloadError. A failed first attempt is retried once with the main and
 * mirror links swapped, and a second failure falls back to whatever JSON is on disk. When a
 * progress view is passed, the listener is mostly told about loading state through setLoading
 * instead of receiving the books. Shared state is the syncing flag, the repository's book list and
 * the revision stored in Settings.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import app.listener.StoriesLoadListener;
import app.share.Logger;
import app.share.ShareUtils;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;
import net.lingala.zip4j.ZipFile;

import static kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;

public final class DataDownloader {
    public static final DataDownloader instance = new DataDownloader();

    /**
     * Set by pullDataWithView around checkForUpdate; while it is true, calls not coming from
     * remote config skip the check.
     */
    private static boolean syncing;

    private DataDownloader() {
    }

    private final String readLocalJson(Context context, IeltsType type) {
        // Reads the cached JSON as UTF-8; the file must exist, which both callers check first.
        return FilesKt.readText(getLocalDataFile(context, type), Charsets.UTF_8);
    }

    /**
     * For Collocation this is collocation.json inside the private "data" directory. getDir
     * creates that directory if needed.
     */
    private final File getLocalDataFile(Context context, IeltsType type) {
        return new File(context.getDir("data", Context.MODE_PRIVATE), type.name().toLowerCase() + ".json");
    }

    private final void loadBooksFromJson(String json, StoriesLoadListener callback) {
        // A null or empty string does nothing at all, not even a callback.
        if (!(json == null || json.length() == 0)) {
            Logger.INSTANCE.log("pullPriv", "No need update, use old data");
            Collection collection = BookRepository.instance.getBooks();
            // Books that are already loaded are kept; the JSON is parsed only when the repository
            // list is empty.
            if (collection == null || collection.isEmpty()) {
                Type type = new PullBookListType().getType();
                ArrayList result;
                try {
                    // A parse error is logged and gives an empty list, and a null result is also
                    // swapped for an empty list, so setBooks always receives a non-null list.
                    result = (ArrayList) ShareUtils.instance.getGson().fromJson(json, type);
                } catch (Exception e) {
                    Logger.INSTANCE.logError("pullPriv", String.valueOf(e));
                    result = new ArrayList();
                }
                if (result == null) {
                    BookRepository.instance.setBooks(new ArrayList<>());
                } else {
                    BookRepository.instance.setBooks(result);
                }
            }
            if (callback != null) {
                // Passes false here, whereas onDownloadComplete passes true after a fresh
                // download.
                callback.onStoriesLoaded(BookRepository.instance.getBooks(), false);
            }
        }
    }

    private final void checkForUpdate(Context context, StoriesLoadListener callback,
                                      String link, String mirror, String password,
                                      long remoteRev, View progressBar) {
        Logger.INSTANCE.log("pullPriv", "remoteRev: " + remoteRev);
        // With an empty link nothing happens, and the listener gets no callback.
        if (link.length() == 0) {
            return;
        }
        IeltsType ieltsType = IeltsType.Collocation;
        File dataDir = context.getDir("data", Context.MODE_PRIVATE);
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
        // The download is written to collocation.zip in the same directory as the extracted JSON.
        File existingZip = new File(dataDir, ieltsType.name().toLowerCase() + ".zip");
        File existingJson = getLocalDataFile(context, ieltsType);
        // A download is needed when no JSON is cached or Settings reports remoteRev as newer than
        // the stored revision; otherwise the cache is tried first.
        if (!existingJson.exists() || Settings.IeltsSettings.INSTANCE.isNewerRevision(ieltsType, remoteRev)) {
            Logger.INSTANCE.log("pullPriv", "Need download");
        } else {
            String localJson = instance.readLocalJson(context, ieltsType);
            if (!(localJson == null || localJson.length() == 0)) {
                // With a progress view the books are not parsed here, and the listener only learns
                // that loading has finished; without one, the cached JSON fills the repository.
                if (progressBar != null) {
                    if (callback != null) {
                        callback.setLoading(false);
                        return;
                    }
                    return;
                } else {
                    instance.loadBooksFromJson(localJson, callback);
                    return;
                }
            }
            // An existing but empty JSON file also falls through to a download.
            Logger.INSTANCE.log("pullPriv", "Need download - empty");
        }
        // callTime 0 marks the first attempt, which uses the main link.
        instance.startDownload(context, ieltsType, 0,
                link, mirror, dataDir, existingZip, password,
                remoteRev, callback, progressBar);
    }

    private final void startDownload(Context context, IeltsType ieltsType, int callTime, String link, String mirror, File dataDir, File existingZip, String password, long remoteRev, StoriesLoadListener callback, View progressBar) {
        // Holds the view only if it is a NumberProgressBar, so other views get no progress
        // updates; the ref lets both callbacks share it.
        Ref.ObjectRef<NumberProgressBar> progressBarRef = new Ref.ObjectRef<>();
        if (progressBar instanceof NumberProgressBar) {
            progressBarRef.element = (NumberProgressBar) progressBar;
        }

        // Ion runs the request asynchronously, so this method returns before the download ends.
        Builders.Any.B request = Ion.with(context)
                .load(link);
        (request.progress(
                        (downloaded, total) -> {
                            checkNotNullParameter(progressBarRef, "$progressBar");
                            TSNApplication application = TSNApplication.instance;
                            if (application != null) {
                                Activity currentActivity = application.getCurrentActivity();
                                if (currentActivity != null) {
                                    // The bar is updated through runOnUiThread on the current
                                    // activity; with no application or activity the update is
                                    // skipped but the progress is still logged.
                                    currentActivity.runOnUiThread(() -> {
                                        NumberProgressBar numberProgressBar = progressBarRef.element;
                                        if (numberProgressBar != null) {
                                            // The percentage is computed in long arithmetic before
                                            // the cast: 512 of 2048 bytes gives 51200 / 2048 = 25.
                                            numberProgressBar.setProgress((int) ((downloaded * 100) / total));
                                        }
                                    });
                                }
                            }
                            Logger.INSTANCE.log("PROGRESS", downloaded + " / " + total);
                        }
                ))
                .write(existingZip)
                .setCallback((error, file) -> {
                    // Any Ion error goes to the retry and fallback path; otherwise the written
                    // file is extracted and parsed.
                    if (error != null) onDownloadError(callTime, context, ieltsType, mirror, link, dataDir, existingZip, password, remoteRev, callback, progressBarRef, progressBar, error);
                    else onDownloadComplete(password, dataDir, callTime, context, ieltsType, mirror, link, existingZip, remoteRev, callback, progressBarRef, progressBar, error, file);
                });
    }

    /**
     * Runs when the download completes, and does nothing when file is null. An extraction failure
     * or an empty JSON is handled as a failed download (onDownloadError).
     */
    private static final void onDownloadComplete(String password, File dataDir,
                                                 int callTime, Context context,
                                                 IeltsType ieltsType, String mirror,
                                                 String link, File existingZip,
                                                 long remoteRev, StoriesLoadListener callback,
                                                 Ref.ObjectRef pb, View progressBar,
                                                 Exception error, File file) {

        checkNotNullParameter(password, "$password");
        checkNotNullParameter(dataDir, "$dataDir");
        checkNotNullParameter(context, "$context");
        checkNotNullParameter(ieltsType, "$ieltsType");
        checkNotNullParameter(mirror, "$mirrorLink");
        checkNotNullParameter(link, "$link");
        checkNotNullParameter(existingZip, "$downloadZip");
        checkNotNullParameter(pb, "$progressBar");

        if (file != null) {
            Logger.INSTANCE.log("RESULT", "TRUE ");
            try {
                char[] charArray = password.toCharArray();
                checkNotNullExpressionValue(charArray, "this as java.lang.String).toCharArray()");
                // Extracts only collocation.json from the zip into the data directory, using the
                // password as the zip key.
                new ZipFile(file, charArray)
                        .extractFile(IeltsType.Collocation.name().toLowerCase() + ".json", dataDir.getPath());

            } catch (Exception e) {
                Logger.INSTANCE.log("Exception", String.valueOf(e));
                // Not our zip (e.g. an error page): a failed download, retried once from the other link
                onDownloadError(callTime, context, ieltsType, mirror, link, dataDir, existingZip, password, remoteRev, callback, pb, progressBar, e);
                return;
            }

            // Starts empty so that a read failure counts as an empty result below.
            String localJson = "";
            try {
                File localFile = instance.getLocalDataFile(context, IeltsType.Collocation);
                localJson = FilesKt.readText(localFile, Charsets.UTF_8);
            } catch (Exception e) {
                Logger.INSTANCE.log("Exception", String.valueOf(e));
            }

            // The revision is stored only after a non-empty JSON was extracted, so a failed update
            // leaves the stored revision as it was.
            if (localJson.length() > 0) {
                Settings.IeltsSettings.INSTANCE.setRevision(IeltsType.Collocation, remoteRev);
            } else {
                // An empty or unreadable JSON takes the same path as a network error, but with no
                // exception passed.
                onDownloadError(callTime, context, ieltsType, mirror, link, dataDir, existingZip, password, remoteRev, callback, pb, progressBar, null);
                return;
            }
            ArrayList<RBilingualBook> books;
            if (localJson.length() == 0) {
                books = new ArrayList<>();
            } else {
                Type type = new TypeToken<ArrayList<RBilingualBook>>() {}.getType();
                try {
                    // Unparsable JSON leaves the repository with an empty list.
                    books = (ArrayList<RBilingualBook>) ShareUtils.instance.getGson().fromJson(localJson, type);
                } catch (Exception e) {
                    books = new ArrayList<>();
                }
            }
            // A fresh download replaces any books already loaded, unlike loadBooksFromJson, which
            // keeps them.
            BookRepository.instance.setBooks(books);
            Settings.IeltsSettings.INSTANCE.setRevision(IeltsType.Collocation, remoteRev);

            // With a progress view the listener only hears that loading stopped; without one it
            // receives the new books with true.
            if (progressBar != null) {
                if (callback != null) {
                    callback.setLoading(false);
                }
            } else if (callback != null) {
                callback.onStoriesLoaded(BookRepository.instance.getBooks(), true);
            }
        }
    }

    private static final void onDownloadError(int callTime, Context context,
                                              IeltsType ieltsType, String mirror,
                                              String link, File dataDir,
                                              File existingZip, String password,
                                              long version, StoriesLoadListener callback,
                                              Ref.ObjectRef pb, View progressBar,
                                              Exception error) {
        checkNotNullParameter(context, "$context");
        checkNotNullParameter(ieltsType, "$ieltsType");
        checkNotNullParameter(mirror, "$mirrorLink");
        checkNotNullParameter(link, "$link");
        checkNotNullParameter(dataDir, "$dataDir");
        checkNotNullParameter(existingZip, "$downloadZip");
        checkNotNullParameter(password, "$password");
        checkNotNullParameter(pb, "$progressBar");

        Logger.INSTANCE.log("RESULT", "FALSE");
        // Only the first failure is retried: the new attempt gets callTime 1, and the main and
        // mirror links change places, so the mirror is tried next.
        if (callTime == 0) {
            // The retry passes the view taken from the ref, so a view that is not a
            // NumberProgressBar becomes null for the second attempt, and its callbacks then act as
            // if no view was given.
            instance.startDownload(context, ieltsType, callTime + 1,
                    mirror, link, dataDir, existingZip,
                    password, version, callback, (View) pb.element);
        } else {
            // The data an earlier download left, if any
            String localJson = instance.getLocalDataFile(context, ieltsType).exists() ? instance.readLocalJson(context, ieltsType) : "";
            // With no cached file, the empty string makes loadBooksFromJson do nothing, so the
            // listener receives no books.
            instance.loadBooksFromJson(localJson, callback);

            // A caller with a progress view is then told, through setLoading(true), that loading
            // is still on.
            if (progressBar != null && callback != null) {
                callback.setLoading(true);
            }
        }
    }

    public final void pullData(Context context, StoriesLoadListener callback, String link, String mirrorLink, String password, long remoteRev, boolean callFromRemoteConfig) {
        checkNotNullParameter(context, "context");
        checkNotNullParameter(link, "link");
        checkNotNullParameter(mirrorLink, "mirrorLink");
        checkNotNullParameter(password, "password");
        // Same as pullDataWithView with no progress view, so the listener is sent books rather
        // than only setLoading calls.
        pullDataWithView(context, callback, link, mirrorLink, password, remoteRev, callFromRemoteConfig, null);
    }


    public final void pullDataWithView(Context context, StoriesLoadListener callback, String link,
                                       String mirrorLink, String password, long remoteRev, boolean callFromRemoteConfig,
                                       View progressBar) {
        checkNotNullParameter(context, "context");
        checkNotNullParameter(link, "link");
        checkNotNullParameter(mirrorLink, "mirrorLink");
        checkNotNullParameter(password, "password");

        Logger.INSTANCE.log("pull", "remoteRev: " + remoteRev + " callFromRemoteConfig: " + callFromRemoteConfig);
        // A remote-config call always runs, and other calls run only when the flag is clear.
        // checkForUpdate returns as soon as the asynchronous download has started, so the flag is
        // cleared before that download finishes.
        if (callFromRemoteConfig || !syncing) {
            syncing = true;
            checkForUpdate(context, callback, link, mirrorLink,
                    password, remoteRev, progressBar);
            syncing = false;
            return;
        }
        // When a call is skipped and a progress view is given, the listener is told that loading
        // is on.
        if (progressBar != null && callback != null) {
            callback.setLoading(true);
        }
    }

}
