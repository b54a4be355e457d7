/*
 * Shows the bilingual statuses of one type as a scrollable list and lets the host filter them by
 * text. When the view is created, setupView reads the int type from the arguments, loads the
 * matching statuses from BookDatabase, sets the background and the navigation-bar space, and binds
 * a StoryAdapter. When AdManager's shared pool holds any native ad, one is taken and inserted into
 * the list. filterStatuses later swaps in a new adapter built over the same loaded list. Host
 * callbacks are available between onAttach and onDetach, and the fragment destroys whatever native
 * ad it still holds.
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
import app.ads.AdType;
import app.books.db.BookDatabase;
import adhandler.AdsHandler;
import app.listener.NavigationBarCallback;
import app.share.BackgroundImageHelper;
import share.NavigationBarHelper;
import app.share.ShareUtils;

import adapter.StoryAdapter;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.model.BilingualStatus;
import com.lanmeto.app.truyensongngu.model.Category;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class StatusPageFragment extends Fragment {

    /**
     * Argument key under which callers must store the int story type. setupView and filterStatuses
     * read it through requireArguments, which throws when the fragment has no arguments Bundle.
     */
    private static final String storyTypeKey;
    public RecyclerView listView;

public Map<Integer, View> viewCache = new LinkedHashMap<>();

private ArrayList<BilingualStatus> statuses = new ArrayList<BilingualStatus>();
    /**
     * Ad currently inserted in the list. The fragment owns it and destroys it when it takes a
     * replacement or in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * These host callbacks are set in onAttach and cleared in onDetach. Each stays null when the
     * host does not implement its interface, and it is handed as it is to every new adapter.
     */
    private AdsHandler listener;
    private NavigationBarCallback statusListener;
    public static final StatusPageFragment.Companion companion = new StatusPageFragment.Companion();

    public static final String getStoryTypeKey() {
        return storyTypeKey;
    }

    /**
     * Runs for every adapter the fragment creates, so the rows of a replacement adapter still
     * reach the current host callbacks.
     */
    private final void attachListeners(StoryAdapter adapter) {
        adapter.setListener(this.listener);
        adapter.setCallback(this.statusListener);
    }

    private final void setupView(View view) {
        LinearLayout navigationBarSpace = view.findViewById(R.id.bottomNavigationBarSpace);
        NavigationBarHelper navigationBarHelper = NavigationBarHelper.instance;
        navigationBarHelper.setupSpace(navigationBarSpace);
        // Bundle.getInt returns 0 for a missing key, so a fragment whose arguments lack the type
        // loads the type 0 statuses.
        int storyType = this.requireArguments().getInt(storyTypeKey);
        // This list stays in this.statuses and is the source that filterStatuses searches later.
        this.statuses = BookDatabase.Companion.getInstanceFor(view.getContext()).getStatusesByType(storyType);
        this.setListView(view.findViewById(R.id.recyclerView));
        this.getListView().setLayoutManager(new LinearLayoutManager(view.getContext()));
        BackgroundImageHelper backgroundImageHelper = BackgroundImageHelper.instance;
        View background = view.findViewById(R.id.fragmentBackground);
        backgroundImageHelper.applyBackground((ImageView)background, Category.Status, storyType);
        StoryAdapter statusAdapter;
        Collection nativeAds = AdManager.instance.getNativeAds();
        if (nativeAds != null && !nativeAds.isEmpty()) {
            if (this.nativeAd != null) this.nativeAd.destroy(); // the ad taken for an earlier view
            // Removing the first ad from the shared pool keeps another screen from showing the
            // same ad.
            this.nativeAd = (NativeAd) AdManager.instance.getNativeAds().remove(0);
            ShareUtils shareUtils = ShareUtils.instance;
            ArrayList<BilingualStatus> items = this.statuses;
            KClass itemClass = Reflection.getOrCreateKotlinClass(BilingualStatus.class);
            NativeAd ad = this.nativeAd;
            // The adapter gets whatever insertAdsForClass returns for these items, the item class,
            // the ad and the medium native ad type.
            statusAdapter = new StoryAdapter(shareUtils.insertAdsForClass(items, itemClass, ad, AdType.NATIVE_AD_MEDIUM), storyType);
        } else {
            // When the pool is null or empty, no ad is taken and the loaded statuses are shown as
            // they are.
            statusAdapter = new StoryAdapter(this.statuses, storyType);
        }

        this.attachListeners(statusAdapter);
        this.getListView().setAdapter(statusAdapter);
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Builds a new adapter instead of filtering in place. Null or empty text shows every loaded
     * status; other text keeps only the statuses whose query accepts it. For example, three loaded
     * statuses of which one matches give a one-row adapter. The filtered adapter carries no ad
     * row, even when setupView inserted one.
     */
    public final void filterStatuses(String text) {
        int storyType = this.requireArguments().getInt(storyTypeKey);
        StoryAdapter statusAdapter;
        if (text != null && text.length() != 0) {
            ArrayList<BilingualStatus> filtered = new ArrayList<>();

            for (BilingualStatus status : this.statuses) {
                if (status.query(text)) {
                    filtered.add(status);
                }
            }

            statusAdapter = new StoryAdapter(filtered, storyType);
        } else {
            statusAdapter = new StoryAdapter(this.statuses, storyType);
        }

        this.attachListeners(statusAdapter);
        this.getListView().setAdapter(statusAdapter);
        // notifyDataSetChanged follows setAdapter so the list is redrawn from the new data.
        RecyclerView.Adapter adapter = this.getListView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public final RecyclerView getListView() {
        return this.listView;
    }

    /**
     * Unlike the other readers of the argument, this returns 0 instead of throwing when
     * requireArguments fails because no arguments were set.
     */
    public final int getStoryType() {
        int storyType;
        storyType = 0;
        try {
            storyType = this.requireArguments().getInt(storyTypeKey);
        } catch (Exception e) {
            storyType = 0;
        }

        return storyType;
    }

    public final void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host may implement both interfaces (the main screen does).
        if (context instanceof AdsHandler) {
            this.listener = (AdsHandler) context;
        }
        if (context instanceof NavigationBarCallback) {
            this.statusListener = (NavigationBarCallback) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs before onCreateView returns, which works because setupView looks up views on
        // the inflated root it is given.
        View view = inflater.inflate(R.layout.short_program_fragment, container, false);
        this.setupView(view);
        return view;
    }

    /**
     * The last ad taken is destroyed with the fragment; one taken for an earlier view is destroyed
     * when the next is taken.
     */
    @Override
    public void onDestroy() {
        NativeAd ad = this.nativeAd;
        if (ad != null) {
            ad.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache with each view keeps no View of a destroyed hierarchy referenced.
        this.clearViewCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        this.statusListener = null;
    }

    /**
     * The shown list may hold an ad row or be filtered, so its positions are not those of
     * this.statuses: every row is bound again.
     */
    public final void notifyStatusChanged(BilingualStatus status) {
        RecyclerView.Adapter adapter = this.getListView().getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Lets other code read the argument key through StatusPageFragment.companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getStoryTypeKey() {
            return StatusPageFragment.getStoryTypeKey();
        }

    }

    static {
        storyTypeKey = "StoryType";

    }
}
