/*
 * Shows the title list from BookRepository and passes a tapped title to the host. Setup waits for
 * onViewCreated because setupView and filterTitles find their views through findViewCached. That
 * method looks views up on getView() and keeps each hit in viewCache until onDestroyView clears
 * it. As on the status page, one native ad may be taken from AdManager's shared pool and inserted
 * into the list, and the fragment destroys the ad it holds. Taps arrive through this fragment
 * acting as the adapter's TitleClickListener and go on to the OnTitleClickListener set in
 * onAttach.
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

import app.ads.AdManager;
import callback.TitleClickListener;
import app.config.BookRepository;
import app.share.BackgroundImageHelper;
import share.NavigationBarHelper;
import app.share.ShareUtils;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.google.android.gms.ads.nativead.NativeAd;

import adapter.TitleRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class StatusTypeListPageFragment extends Fragment implements TitleClickListener {
    /**
     * Stays null until setupView runs, so filterTitles can only be used after the view has been
     * created.
     */
    public ArrayList<Titles> listItems;
private int storyType;
private NativeAd nativeAd;

public Map<Integer, View> viewCache = new LinkedHashMap<>();

private OnTitleClickListener listener;

/**
 * The adapter calls this for a tapped row. Nothing happens when the host lacks
 * OnTitleClickListener or after onDetach.
 */
@Override
public void onItemClick(View v, Titles titles) {
    OnTitleClickListener clickListener = this.listener;
    if (clickListener != null) {
        clickListener.onTitleClick(titles);
    }

}

    private final void setupView(View view) {
        ImageView background = view.findViewById(R.id.fragmentBackground);
        BackgroundImageHelper.instance.applyBackground(background, Category.AnyList, 1);
        LinearLayout navigationBarSpace = (LinearLayout)this.findViewCached(R.id.bottomNavigationBarSpace);
        NavigationBarHelper.instance.setupSpace(navigationBarSpace);
        // The key here is a literal and must stay equal to StatusPageFragment's storyTypeKey.
        this.storyType = this.requireArguments().getInt("StoryType");
        // The list comes from the repository's current filter, not from storyType.
        this.setListItems(BookRepository.instance.getFilteredTitles());
        ((RecyclerView)this.findViewCached(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(view.getContext()));
        TitleRecyclerAdapter titleAdapter;
        Collection nativeAds = AdManager.instance.getNativeAds();
        if (nativeAds != null && !nativeAds.isEmpty()) {
            if (this.nativeAd != null) this.nativeAd.destroy(); // the ad taken for an earlier view
            // Removing the first ad from the pool keeps another screen from showing the same ad.
            this.nativeAd = (NativeAd) AdManager.instance.getNativeAds().remove(0);
            ShareUtils shareUtils = ShareUtils.instance;
            ArrayList<Titles> items = this.getListItems();
            KClass itemClass = Reflection.getOrCreateKotlinClass(Titles.class);
            NativeAd ad = this.nativeAd;
            // ad type left to its default
            titleAdapter = new TitleRecyclerAdapter(shareUtils.insertAdsForClass(items, itemClass, ad), this);
        } else {
            titleAdapter = new TitleRecyclerAdapter(this.getListItems(), this);
        }

        ((RecyclerView)this.findViewCached(R.id.recyclerView)).setAdapter(titleAdapter);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns a view by id, checking viewCache first and otherwise searching getView(). Only
     * non-null hits are cached, so an id that is not in the layout is searched again on every call
     * and gives null. Any call made while the fragment has no view also gives null. For example,
     * the first call for recyclerView searches the tree and stores the result, and later calls
     * return the stored view until onDestroyView.
     */
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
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

    /**
     * Builds a new adapter each time. A null or empty query shows every loaded title; any other
     * query keeps only the titles whose query accepts it, and the result has no ad row.
     */
    public final void filterTitles(String query) {
        TitleRecyclerAdapter titleAdapter;
        if (query == null || query.length() == 0) {
            titleAdapter = new TitleRecyclerAdapter(this.getListItems(), this);
        } else {
            ArrayList<Titles> filtered = new ArrayList<>();

            for (Titles titles : this.getListItems()) {
                if (titles.query(query)) {
                    filtered.add(titles);
                }
            }

            titleAdapter = new TitleRecyclerAdapter(filtered, this);
        }

        ((RecyclerView)this.findViewCached(R.id.recyclerView)).setAdapter(titleAdapter);
        RecyclerView.Adapter adapter = ((RecyclerView)this.findViewCached(R.id.recyclerView)).getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public final ArrayList<Titles> getListItems() {
        return this.listItems;
    }

    public final void setListItems(ArrayList<Titles> listItems) {
        this.listItems = listItems;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleClickListener) {
            this.listener = (OnTitleClickListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.short_program_fragment, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // Destroys the last ad taken; any earlier ad was destroyed in setupView when it was
        // replaced.
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            ad.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops it from returning views of a destroyed hierarchy; the next view
        // fills it again through findViewCached.
        this.clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupView(view);
    }

    /**
     * The host implements this to receive the tapped title.
     */
    public interface OnTitleClickListener {
        void onTitleClick(Titles titles);
    }
}
