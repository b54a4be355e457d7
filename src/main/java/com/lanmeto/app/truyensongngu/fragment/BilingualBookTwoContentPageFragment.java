/*
 * Shows one page of a bilingual book loaded from the book database by story type and position, as
 * a list of paragraphs in one language. loadBookInfo stores the loaded book, and createAdapter
 * builds its list from that stored book. When no book is stored, both methods defer to the base
 * class. If the shared ad pool holds a native ad, the page takes one and has it inserted among the
 * paragraphs. Views under the fragment's root are cached by id until the view is destroyed.
 */
package com.lanmeto.app.truyensongngu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdManager;
import app.ads.AdType;
import app.books.db.BookDatabase;
import app.share.Logger;
import app.share.ShareUtils;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.fragment.base.BilingualBookContentPageFragment;
import com.lanmeto.app.truyensongngu.model.BaseBookInfo;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;
import com.lanmeto.libs.smalllib.utils.Utils;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import adapter.ParagraphAdapter;

public final class BilingualBookTwoContentPageFragment extends BilingualBookContentPageFragment {
   public static final BilingualBookTwoContentPageFragment.Companion Companion = new BilingualBookTwoContentPageFragment.Companion();
   /**
    * Argument key for the page position, used by newInstance.
    */
   private static final String POS_KEY = "StoryObjectPos";
   private BilingualBook book;
   /**
    * Backing store for getCachedView; onDestroyView clears it so no view from a destroyed layout
    * is returned.
    */
   public Map<Integer, View> cachedViews;

   public BilingualBookTwoContentPageFragment() {
      this.cachedViews = new LinkedHashMap<>();
   }

   public static final String getPosKey() {
      return POS_KEY;
   }

   @Override
   public void clearViewCache() {
      this.cachedViews.clear();
   }

   /**
    * Searches under the fragment's root on the first request for an id. It returns null while the
    * fragment has no view, and it does not cache a null result.
    */
   @Override
   public View getCachedView(int id) {
      Map<Integer, View> cache = this.cachedViews;
      View view = cache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root != null) {
            view = root.findViewById(id);
            if (view != null) {
               cache.put(id, view);
               return view;
            }
         }
      }

      return view;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.story_object_two_content_fragment, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops the references to the old views so lookups after the next onCreateView find the new
      // ones.
      this.clearViewCache();
   }

   @Override
   public BaseBookInfo loadBookInfo(View view, int storyType, int position) {
      BaseBookInfo info;
      try {
         Context context = view.getContext();
         // The result is stored even when it is null, so a missing book makes createAdapter defer
         // to the base class.
         BilingualBook loaded = BookDatabase.Companion.getInstanceFor(context).getBookAt(storyType, position);
         this.book = loaded;
         info = loaded != null ? loaded.getBookInfo() : null;
      } catch (Exception e) {
         Logger.INSTANCE.log("EXC", "StoryObjectTwoContentPageFragment.getObject:" + e);
         Utils utils = Utils.INSTANCE;
         Context context = view.getContext();
         utils.quickToastShort(context, R.string.get_book_error);
         info = super.loadBookInfo(view, storyType, position);
      }

      return info;
   }

   @Override
   public ParagraphAdapter createAdapter(boolean isEn) {
      BilingualBook currentBook = this.book;
      if (currentBook != null) {
         // The tab bound here is the language that Speak reads.
         currentBook.setViSelecting(!isEn);
         AdManager adManager = AdManager.INSTANCE;
         // The ad list is shared through AdManager; each page that finds it non-empty removes its
         // first entry.
         Collection nativeAds = adManager.getNativeAds();
         ParagraphAdapter adapter;
         if (nativeAds == null || nativeAds.isEmpty()) {
            ArrayList<TwoLangParagraph> content = currentBook.getContent();
            // In this case the adapter gets no paragraph listener and the HTML flag is false.
            adapter = new ParagraphAdapter(null, content, isEn, false);
         } else {
            // Removing the ad from the shared list keeps later pages from taking the same one.
            this.setNativeAd((NativeAd) adManager.getNativeAds().remove(0));
            ShareUtils shareUtils = ShareUtils.INSTANCE;
            ArrayList<TwoLangParagraph> content = currentBook.getContent();
            ArrayList<Integer> totalAdSize = currentBook.getTotalAdSize();
            NativeAd nativeAd = this.getNativeAd();
            // Throws if the base class's getter does not return the ad that was just set.
            Objects.requireNonNull(nativeAd);
            // Inserts the ad among the paragraphs at positions taken from getTotalAdSize, using
            // the NATIVE_AD_EXPAND type.
            ArrayList<TwoLangParagraph> withAds = shareUtils.insertNativeAds(content, totalAdSize, nativeAd, AdType.NATIVE_AD_EXPAND);
            adapter = new ParagraphAdapter(null, withAds, isEn, false);
         }

         return adapter;
      }

      return super.createAdapter(isEn);
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getPosKey() {
         return BilingualBookTwoContentPageFragment.getPosKey();
      }

      /**
       * Stores the story type under ShortStoryPageFragment's key and the position under POS_KEY.
       */
      public final BilingualBookTwoContentPageFragment newInstance(int storyType, int pos) {
         BilingualBookTwoContentPageFragment fragment = new BilingualBookTwoContentPageFragment();
         Bundle bundle = new Bundle();
         bundle.putInt(ShortStoryPageFragment.Companion.getStoryTypeKey(), storyType);
         bundle.putInt(this.getPosKey(), pos);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
