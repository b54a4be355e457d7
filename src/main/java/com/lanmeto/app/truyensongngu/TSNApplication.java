package com.lanmeto.app.truyensongngu;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.notification.LocalNotification;

import java.io.File;

/**
 * The application: opens the preferences before any screen reads them, arms the daily status
 * notification, and holds the current activity and the typefaces the lists use.
 */
public class TSNApplication extends Application {
  public static TSNApplication instance;
  public static Typeface typeface = Typeface.DEFAULT;
  public static Typeface titleTypeface = Typeface.DEFAULT_BOLD;
  public static Typeface appTypeface = Typeface.DEFAULT;

  private Activity currentActivity;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    Pref.INSTANCE.initPref(this);
    LocalNotification.INSTANCE.initScheduleNotification(this);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  private ExoDatabaseProvider databaseProvider;
  private Cache downloadCache;
  private DownloadTracker downloadTracker;

  /**
   * Video data for the player: read from the download cache when a download holds it, else over
   * HTTP (or from a file/asset URI). Playback itself writes nothing to the cache.
   */
  public DataSource.Factory buildDataSourceFactory() {
    DataSource.Factory upstream = new DefaultDataSourceFactory(this, new DefaultHttpDataSource.Factory());
    return new CacheDataSource.Factory()
        .setCache(getDownloadCache())
        .setUpstreamDataSourceFactory(upstream)
        .setCacheWriteDataSinkFactory(null);
  }

  public RenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
    return new DefaultRenderersFactory(this).setExtensionRendererMode(preferExtensionRenderer
        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
  }

  /** One tracker (and one DownloadManager) per process, built on first use. */
  public synchronized DownloadTracker getDownloadTracker() {
    if (downloadTracker == null) {
      Cache cache = getDownloadCache(); // also opens databaseProvider
      DownloadManager downloadManager = new DownloadManager(this, databaseProvider, cache,
          new DefaultHttpDataSource.Factory());
      downloadTracker = new DownloadTracker(this, buildDataSourceFactory(), downloadManager);
    }
    return downloadTracker;
  }

  /** The downloads live in files/downloads; a SimpleCache may hold a folder only once per process. */
  private synchronized Cache getDownloadCache() {
    if (downloadCache == null) {
      databaseProvider = new ExoDatabaseProvider(this);
      downloadCache = new SimpleCache(new File(getFilesDir(), "downloads"), new NoOpCacheEvictor(),
          databaseProvider);
    }
    return downloadCache;
  }
}
