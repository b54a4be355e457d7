/*
 * Provides shared plumbing for reading screens that show book pages as fragments and read them
 * aloud. During setup it takes a content-type number from the first path segment of the launching
 * intent's data URI and passes the URI on to onDataUri. It also keeps a current page position that
 * subclasses set, and subclasses supply pages through createFragment. Returning from request 10001
 * rebuilds the current page and its two neighbours and then re-applies the auto-replay setting.
 * Views are looked up by id once and then cached, and the activity registers itself with the
 * application on each resume.
 */
package com.lanmeto.app.truyensongngu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdManager;
import base.BaseActivity;
import app.share.TtsHelper;

import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.TSNApplication;
import com.lanmeto.libs.smalllib.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base class for reading screens. onCreate calls initViews, then bindListeners, then initData. The
 * TTS engine is shut down on back and again on destroy, unless speech may run in the background.
 */
public class BaseSpeechActivity extends BaseActivity {
   /**
    * Page index that subclasses set through setCurrentPosition; reloadFragments works on this
    * index and the index on each side of it.
    */
   private int currentPosition;
   /**
    * Cache for findCachedViewById, keyed by view id; entries are only ever added here.
    */
   public Map<Integer, View> cachedViews;
   private final TSNApplication app = TSNApplication.instance;
   /**
    * Stays 1 unless initData parses a number from the URI.
    */
   private int contentType = 1;

   public BaseSpeechActivity() {
      this.cachedViews = new LinkedHashMap<>();
   }

   public final TSNApplication getApp() {
      return this.app;
   }

   protected final int getContentType() {
      return this.contentType;
   }

   protected final int getCurrentPosition() {
      return this.currentPosition;
   }

   /**
    * The default returns null for every position, so reloadFragments then refreshes no page and
    * only calls onAutoReplayChanged.
    */
   public Fragment createFragment(int position) {
      return null;
   }

   /**
    * For position p this asks createFragment for p, p-1 and p+1, and detaches then reattaches each
    * non-null result in its own transaction. At p = 0 the request for -1 still reaches
    * createFragment, so overrides must accept out-of-range positions. The first exception skips
    * any pages left to refresh.
    */
   public final void reloadFragments() {
      try {
         Fragment current = this.createFragment(this.currentPosition);
         if (current != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.detach(current).attach(current).commit();
         }

         Fragment previous = this.createFragment(this.currentPosition - 1);
         if (previous != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.detach(previous).attach(previous).commit();
         }

         Fragment next = this.createFragment(this.currentPosition + 1);
         if (next != null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.detach(next).attach(next).commit();
         }
      } catch (Exception e) {
         Log.v("EXCEPTION", "onChangeSettings", e);
      }

      // Runs even when refreshing a page threw, so subclasses always receive the current
      // auto-replay setting.
      this.onAutoReplayChanged(AppSetting.Companion.getInstance().getAudio().getAUTO_REPLAY());
   }

   /**
    * onCreate calls this last, so views and listeners already exist when onDataUri runs.
    */
   public void initData(Bundle savedInstanceState) {
      this.setupWindowFlags(NoOpAction.INSTANCE);
      this.setupTts();
      Uri dataUri = this.getIntent().getData();
      if (dataUri != null) {
         this.setDataUri(dataUri);

         try {
            // For example, a path of "/3/x" gives content type 3. An empty path or a segment that
            // is not a number throws, and the catch below shows a toast and finishes the screen.
            String typeSegment = dataUri.getPathSegments().get(0);
            this.setContentType(Integer.parseInt(typeSegment));
         } catch (Exception e) {
            Utils.INSTANCE.quickToastLong(this, R.string.error_data_uri_get_book_type_failed);
            this.finish();
            // Returning here keeps onDataUri and ad loading from running on a screen that is
            // finishing.
            return;
         }

         // By this point contentType already holds the parsed value for onDataUri to use.
         this.onDataUri(dataUri);
         AdManager.INSTANCE.loadNativeAds(this);
      } else {
         Utils.INSTANCE.quickToastLong(this, R.string.default_error_msg);
         this.finish();
      }

   }

   public void initViews(Bundle savedInstanceState) {
   }

   public void onDataUri(Uri uri) {
   }

   public void bindListeners(Bundle savedInstanceState) {
   }

   protected final void setContentType(int contentType) {
      this.contentType = contentType;
   }

   protected final void setDataUri(Uri uri) {
      // The URI itself is not kept
   }

   protected final void setCurrentPosition(int currentPosition) {
      this.currentPosition = currentPosition;
   }

   public void onAutoReplayChanged(boolean autoReplay) {
   }

   /**
    * Returns null when the id is not in the layout; a null result is not cached, so later calls
    * search again.
    */
   public View findCachedViewById(int id) {
      Map<Integer, View> cache = this.cachedViews;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         if (view != null) {
            cache.put(id, view);
         }
      }

      return view;
   }

   /**
    * Stops the engine only while it is speaking, then hides the play-panel button. Any exception,
    * including one from a null button lookup, is caught and ignored.
    */
   public void stopSpeech() {
      try {
         TextToSpeech tts = TtsHelper.INSTANCE.getTts(this);
         if (tts != null && tts.isSpeaking()) {
            tts.stop();
         }

         this.findCachedViewById(R.id.btnHidePlayPanel).setVisibility(View.GONE);
      } catch (Exception e) {
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only this request code triggers a refresh; every other result is handled by the superclass
      // alone.
      if (requestCode == 10001) {
         this.reloadFragments();
      }

   }

   @Override
   public void onBackPressed() {
      // Speech allowed to run in the background goes on after the screen closes; otherwise back
      // usually leads to onDestroy, so shutdown can run twice.
      if (!AppSetting.Companion.getInstance().getAudio().getRUN_IN_BACKGROUND()) TtsHelper.INSTANCE.shutdown();
      super.onBackPressed();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.initViews(savedInstanceState);
      this.bindListeners(savedInstanceState);
      this.initData(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      if (!AppSetting.Companion.getInstance().getAudio().getRUN_IN_BACKGROUND()) TtsHelper.INSTANCE.shutdown();
      super.onDestroy();
   }

   @Override
   protected void onResume() {
      super.onResume();

      try {
         // Done on every resume so the application's current activity is the one in front.
         TSNApplication.instance.setCurrentActivity(this);
      } catch (Exception e) {
      }

   }
}
