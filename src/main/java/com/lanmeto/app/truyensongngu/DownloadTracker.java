package com.lanmeto.app.truyensongngu;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Offline copies of the videos, on ExoPlayer's DownloadManager: knows which URIs are downloaded
 * (or downloading) and starts a download. Runs on the main thread.
 */
public class DownloadTracker {
  private static final String TAG = "DownloadTracker";

  private final Context context;
  private final DataSource.Factory dataSourceFactory;
  private final DownloadManager downloadManager;
  /** Latest state of every download the manager knows, by URI. */
  private final HashMap<Uri, Download> downloads = new HashMap<>();
  /** URIs handed to download() whose request the manager has not reported yet. */
  private final HashSet<Uri> requested = new HashSet<>();

  public DownloadTracker(Context context, DataSource.Factory dataSourceFactory,
      DownloadManager downloadManager) {
    this.context = context.getApplicationContext();
    this.dataSourceFactory = dataSourceFactory;
    this.downloadManager = downloadManager;
    downloadManager.addListener(new DownloadManager.Listener() {
      @Override
      public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
        downloads.put(download.request.uri, download);
      }

      @Override
      public void onDownloadRemoved(DownloadManager manager, Download download) {
        downloads.remove(download.request.uri);
      }
    });
    try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
      while (cursor.moveToNext()) {
        Download download = cursor.getDownload();
        downloads.put(download.request.uri, download);
      }
    } catch (IOException e) {
      Log.w(TAG, "Failed to read the download index", e);
    }
    // A DownloadManager starts paused (a DownloadService would resume it); this app has none.
    downloadManager.resumeDownloads();
  }

  public boolean isDownloaded(Uri uri) {
    Download download = uri == null ? null : downloads.get(uri);
    return download != null && download.state == Download.STATE_COMPLETED;
  }

  /** The request of a download that has not failed (complete or still running), else null. */
  public DownloadRequest getDownloadRequest(Uri uri) {
    Download download = uri == null ? null : downloads.get(uri);
    return download != null && download.state != Download.STATE_FAILED ? download.request : null;
  }

  /**
   * Starts downloading uri (titled title) unless it is already downloading, downloaded or asked
   * for; a failed download is asked for again. Safe to call as often as wanted. The fragment
   * manager is not used: every track is downloaded, no dialog is shown.
   */
  public void download(FragmentManager fragmentManager, String title, Uri uri, String extension,
      RenderersFactory renderersFactory) {
    if (uri == null) return;
    Download download = downloads.get(uri);
    if (download != null ? download.state != Download.STATE_FAILED : requested.contains(uri)) {
      return;
    }
    requested.add(uri);
    MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setMimeType(mimeTypeOf(uri, extension)).build();
    DownloadHelper helper = DownloadHelper.forMediaItem(context, mediaItem, renderersFactory, dataSourceFactory);
    helper.prepare(new DownloadHelper.Callback() {
      @Override
      public void onPrepared(DownloadHelper helper) {
        downloadManager.addDownload(helper.getDownloadRequest(Util.getUtf8Bytes(String.valueOf(title))));
        helper.release();
      }

      @Override
      public void onPrepareError(DownloadHelper helper, IOException e) {
        Log.w(TAG, "Cannot download " + uri, e);
        requested.remove(uri);
        helper.release();
      }
    });
  }

  /** The streaming mime type the extension (or the URI's path) stands for; null = a plain file. */
  private static String mimeTypeOf(Uri uri, String extension) {
    switch (Util.inferContentType(uri, extension)) {
      case C.TYPE_DASH: return MimeTypes.APPLICATION_MPD;
      case C.TYPE_HLS: return MimeTypes.APPLICATION_M3U8;
      case C.TYPE_SS: return MimeTypes.APPLICATION_SS;
      default: return null;
    }
  }
}
