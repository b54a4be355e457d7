/*
 * Shows one page of a book held in the in-memory BookRepository, chosen by position alone, as a
 * list of paragraphs in one language. loadBookInfo picks a test book in test mode, a repository
 * book when the position is in range, and otherwise none. createAdapter and loadContent use that
 * stored book and defer to the base class when no book is stored. If the shared ad pool holds a
 * native ad, the page takes one and has it inserted among the paragraphs. Before loading, it shows
 * the footer when the book has YouTube URLs and hides it when it has none.
 */
package com.lanmeto.app.truyensongngu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdManager;
import listener.ParagraphListener;
import app.config.BookRepository;
import app.share.ShareUtils;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.TestMode;
import com.lanmeto.app.truyensongngu.fragment.base.BilingualBookContentPageFragment;
import com.lanmeto.app.truyensongngu.model.BaseBookInfo;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import adapter.ParagraphAdapter;

public final class RBilingualBookTwoContentPageFragment extends BilingualBookContentPageFragment {
   public static final RBilingualBookTwoContentPageFragment.Companion Companion = new RBilingualBookTwoContentPageFragment.Companion();
   private static final String POS_KEY = "StoryObjectPos";
   private RBilingualBook book;
   /**
    * Backing store for getCachedView, cleared in onDestroyView.
    */
   public Map<Integer, View> cachedViews;

   public RBilingualBookTwoContentPageFragment() {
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
    * Searches under the fragment's root on the first request for an id; a null result is not
    * cached.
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
      this.clearViewCache();
   }

   @Override
   public BaseBookInfo loadBookInfo(View view, int storyType, int position) {
      RBilingualBook loaded;
      // In test mode the position goes to getTestBook unchecked, and the range check below is
      // skipped.
      if (TestMode.Companion.isTestMode()) {
         loaded = BookRepository.instance.getTestBook(position);
      } else if (position >= 0 && position < BookRepository.instance.getBooks().size()) {
         loaded = BookRepository.instance.getBookAt(position);
      } else {
         loaded = null;
      }

      // Overwritten on every call, with null too, so createAdapter and loadContent always see the
      // latest result.
      this.book = loaded;
      return loaded != null ? loaded.getBookInfo() : null;
   }

   @Override
   public ParagraphAdapter createAdapter(boolean isEn) {
      RBilingualBook currentBook = this.book;
      if (currentBook != null) {
         AdManager adManager = AdManager.INSTANCE;
         Collection nativeAds = adManager.getNativeAds();
         ParagraphAdapter adapter;
         if (nativeAds == null || nativeAds.isEmpty()) {
            // The adapter gets the paragraph listener and the book's HTML flag.
            ParagraphListener listener = this.getListener();
            ArrayList<TwoLangParagraph> content = currentBook.getContent();
            boolean html = currentBook.isHtml();
            adapter = new ParagraphAdapter(listener, content, isEn, html);
         } else {
            // Removing the first pooled ad keeps it from going to another page.
            this.setNativeAd((NativeAd) adManager.getNativeAds().remove(0));
            ParagraphListener listener = this.getListener();
            ShareUtils shareUtils = ShareUtils.INSTANCE;
            ArrayList<TwoLangParagraph> content = currentBook.getContent();
            ArrayList<Integer> totalAdSize = currentBook.getTotalAdSize();
            NativeAd nativeAd = this.getNativeAd();
            // Throws if the base class's getter does not return the ad that was just set.
            Objects.requireNonNull(nativeAd);
            // Inserts the ads with the default ad type
            ArrayList<TwoLangParagraph> withAds = shareUtils.insertNativeAds(content, totalAdSize, nativeAd);
            boolean html = currentBook.isHtml();
            adapter = new ParagraphAdapter(listener, withAds, isEn, html);
         }

         return adapter;
      }

      return super.createAdapter(isEn);
   }

   @Override
   public void loadContent() {
      RBilingualBook currentBook = this.book;
      if (currentBook != null) {
         // A null or empty URL list hides the footer, and any URL shows it. Neither happens when
         // no listener is set.
         Collection youtubeURLList = currentBook.getYoutubeURLList();
         if (youtubeURLList == null || youtubeURLList.isEmpty()) {
            ParagraphListener listener = this.getListener();
            if (listener != null) {
               listener.hideFooter();
            }
         } else {
            ParagraphListener listener = this.getListener();
            if (listener != null) {
               listener.showFooter();
            }
         }
      }

      // The footer is set before the base class loads the content, and the base class still runs
      // when no book is stored.
      super.loadContent();
   }

   public static final class Companion {
      private Companion() {
      }

      public final String getPosKey() {
         return RBilingualBookTwoContentPageFragment.getPosKey();
      }

      /**
       * Stores only the position; no story type is put in the arguments.
       */
      public final RBilingualBookTwoContentPageFragment newInstance(int pos) {
         RBilingualBookTwoContentPageFragment fragment = new RBilingualBookTwoContentPageFragment();
         Bundle bundle = new Bundle();
         bundle.putInt(this.getPosKey(), pos);
         fragment.setArguments(bundle);
         return fragment;
      }
   }
}
