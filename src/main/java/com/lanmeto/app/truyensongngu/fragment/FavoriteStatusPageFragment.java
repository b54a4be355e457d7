/*
 * Lists the favourite status entries from FavoriteLists in a vertical RecyclerView over a
 * background image, and can narrow the list with a search string. Each time the list is shown or
 * filtered, a new StoryAdapter is built and handed the callbacks that onAttach took from the host.
 * onDetach clears those callbacks again. The story type comes from the "StoryType" argument, which
 * must be set before the view is created.
 */
package com.lanmeto.app.truyensongngu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adhandler.AdsHandler;
import app.listener.NavigationBarCallback;
import app.config.FavoriteLists;
import app.share.BackgroundImageHelper;
import share.NavigationBarHelper;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.BilingualStatus;
import com.lanmeto.app.truyensongngu.model.Category;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import adapter.StoryAdapter;

public final class FavoriteStatusPageFragment extends Fragment {
   /**
    * Set only when the host implements AdsHandler; otherwise it stays null and adapters receive
    * null.
    */
   private AdsHandler parentCallback;
   private NavigationBarCallback navigationCallback;
   public RecyclerView listView;
   private int storyType;
   public Map<Integer, View> cachedViews;
   /**
    * setupViews replaces this with the list from FavoriteLists, and filterStatuses filters that
    * list.
    */
   private ArrayList<BilingualStatus> statusList = new ArrayList<>();

   public FavoriteStatusPageFragment() {
      this.cachedViews = new LinkedHashMap<>();
   }

   /**
    * Every new adapter goes through this method, so filtered lists keep the same callbacks as the
    * full list.
    */
   private final void bindCallbacks(StoryAdapter adapter) {
      adapter.setListener(this.parentCallback);
      adapter.setCallback(this.navigationCallback);
   }

   private final void setupViews(View view) {
      BackgroundImageHelper backgroundHelper = BackgroundImageHelper.instance;
      ImageView background = view.findViewById(R.id.fragmentBackground);
      backgroundHelper.applyBackground(background, Category.Status, -102);
      LinearLayout navigationBarSpace = view.findViewById(R.id.bottomNavigationBarSpace);
      NavigationBarHelper navigationHelper = NavigationBarHelper.instance;
      navigationHelper.setupSpace(navigationBarSpace);
      // requireArguments throws if no arguments were set; a missing key reads as 0.
      this.storyType = this.requireArguments().getInt("StoryType");
      this.statusList = FavoriteLists.INSTANCE.getStatusList();
      this.setListView(view.findViewById(R.id.recyclerView));
      this.getListView().setLayoutManager(new LinearLayoutManager(view.getContext()));
      StoryAdapter adapter = new StoryAdapter(this.statusList, this.storyType);
      this.bindCallbacks(adapter);
      this.getListView().setAdapter(adapter);
   }

   public void clearViewCache() {
      this.cachedViews.clear();
   }

   /**
    * A null or empty query shows the full list; otherwise the list keeps each status whose query
    * returns true, in its original order. The method must be called only after onCreateView has
    * set the list view.
    */
   public final void filterStatuses(String query) {
      StoryAdapter adapter;
      if (query != null && query.length() != 0) {
         ArrayList<BilingualStatus> filtered = new ArrayList<>();
         for (BilingualStatus status : this.statusList) {
            if (status.query(query)) {
               filtered.add(status);
            }
         }

         adapter = new StoryAdapter(filtered, this.storyType);
      } else {
         adapter = new StoryAdapter(this.statusList, this.storyType);
      }

      this.bindCallbacks(adapter);
      this.getListView().setAdapter(adapter);
      RecyclerView.Adapter currentAdapter = this.getListView().getAdapter();
      if (currentAdapter != null) {
         currentAdapter.notifyDataSetChanged();
      }

   }

   public final RecyclerView getListView() {
      return this.listView;
   }

   public final void setListView(RecyclerView listView) {
      this.listView = listView;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // A host may implement both interfaces (the main screen does).
      if (context instanceof AdsHandler) {
         this.parentCallback = (AdsHandler) context;
      }
      if (context instanceof NavigationBarCallback) {
         this.navigationCallback = (NavigationBarCallback) context;
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.short_program_fragment, container, false);
      this.setupViews(view);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Clearing both callbacks drops the references to the detached host; any adapter built after
      // this receives null.
      this.parentCallback = null;
      this.navigationCallback = null;
   }
}
