/*
 * Shows one book's bilingual text. When the view is created, it reads a story type and a position
 * from the arguments, asks subclasses for the book info and a paragraph adapter, and binds the
 * title and paragraph list in English. Subclasses override loadBookInfo and createAdapter; the
 * base versions log a message and return null, which leaves the page empty. onStart then builds
 * English and Vietnamese tabs, or removes the tab bar, and selecting tab 0 or 1 rebinds the page
 * in that language. Views are looked up through a per-fragment cache that is emptied when the view
 * is destroyed.
 */
package com.lanmeto.app.truyensongngu.fragment.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.Settings
import app.quickaction.QuickActionPopup
import app.share.Logger
import share.NavigationBarHelper
import app.settings.AdPolicy
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.fragment.ShortStoryPageFragment
import listener.ParagraphListener
import com.lanmeto.app.truyensongngu.model.BaseBookInfo
import com.lanmeto.app.truyensongngu.model.ReadStyle
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import adapter.ParagraphAdapter

open class BilingualBookContentPageFragment : Fragment() {

    /**
     * Set when the view is created and not reset when the view is destroyed.
     */
    var contentList: RecyclerView? = null
        private set

    /**
     * Set to the listContent RecyclerView by applyBackgroundColor; reading it before that throws,
     * since it is lateinit.
     */
    lateinit var background: View
    var bookInfo: BaseBookInfo? = null
        private set
    /**
     * Maps view ids to views from the current view hierarchy; getCachedView fills it lazily and
     * onDestroyView empties it.
     */
    val viewCache = mutableMapOf<Int, View>()

    companion object {
        // Argument key for the book's position within its story type; read with getInt, so a
        // missing key yields 0.
        private val storyObjectPosKey = "StoryObjectPos"
    }

    // Initialize your views here
    private fun initViews(view: View) {
        // requireArguments throws if the fragment has no argument Bundle. The story type key is
        // the one ShortStoryPageFragment defines, so both fragments read the same argument name.
        val storyType = requireArguments().getInt(ShortStoryPageFragment.getStoryTypeKey())
        val position = requireArguments().getInt(storyObjectPosKey)

        contentList = view.findViewById(R.id.listContent)

        // Must run before loadContent, which binds only when this is non-null.
        bookInfo = loadBookInfo(view, storyType, position)

        // If the layout lacks this id, getCachedView returns null and the cast throws.
        val bottomNavigationSpace =
            getCachedView(R.id.bottomNavigationBarSpace) as LinearLayout
        NavigationBarHelper.setupSpace(bottomNavigationSpace)

        loadContent()
    }

    /**
     * Hook for subclasses to supply the book shown on this page; the default returns null, so
     * nothing is bound.
     */
    open fun loadBookInfo(view: View, storyType: Int, position: Int): BaseBookInfo? {
        Logger.log("FRAGMENT", "onLoadAdapter: You forgot override this function or return null")
        return null
    }

    /**
     * isEn is true for the English side; a null result leaves the RecyclerView without an adapter.
     */
    open fun createAdapter(isEn: Boolean): ParagraphAdapter? {
        Logger.log("FRAGMENT", "onLoadAdapter: You forgot override this function or return null")
        return null
    }


    /**
     * The first bind always uses English, because showTitleEn is true; the tabs may rebind the
     * page in Vietnamese later.
     */
    open fun loadContent() {
        applyBackgroundColor()

        if (bookInfo != null) {
            bindContent(
                getCachedView(R.id.txtTitleInContentView) as TextView,
                getCachedView(R.id.listContent) as RecyclerView,
                bookInfo!!,
                true
            )
        }
    }

    /**
     * Runs again on each tab selection, replacing the title click listener, title text, title
     * color, layout manager and adapter for the chosen language.
     */
    private fun bindContent(
        titleView: TextView,
        contentView: RecyclerView,
        storyInfo: BaseBookInfo,
        showTitleEn: Boolean
    ) {
        // Local to this bind, so each click listener tracks only its own popup, and a rebind
        // starts with no popup.
        var quickAction: QuickActionPopup? = null

        // Tapping the title opens a popup for the other language: while English is shown, the
        // popup gets the Vietnamese title as its current text and the English title as the other
        // text.
        titleView.setOnClickListener {
            // Check if the fragment is still attached to its context
            if (context != null) {
                // Check if a QuickActionPopup is already showing, to avoid creating multiple instances
                if (quickAction?.isShowing == true) return@setOnClickListener

                // Instantiate QuickActionPopup with the non-null fragment context
                // and the inverse of showTitleEn
                quickAction = QuickActionPopup(requireContext(), !showTitleEn, storyInfo.isHtml)

                // Set the titles based on showTitleEn
                quickAction?.setTexts(
                    _currentText = if (showTitleEn) storyInfo.titleVi else storyInfo.titleEn,
                    _otherLangText = if (showTitleEn) storyInfo.titleEn else storyInfo.titleVi
                )

                // Show the QuickActionPopup at the clicked view location
                quickAction?.showAt(it)
            }
        }

        if (showTitleEn) {
            titleView.text = storyInfo.titleEn
            titleView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.english_title_color
                )
            )
        } else {
            titleView.text = storyInfo.titleVi
            titleView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.vietnamese_title_color
                )
            )
        }

        contentView.layoutManager = LinearLayoutManager(context)
        contentView.adapter = createAdapter(showTitleEn)
    }

    /**
     * Called on every onStart. The tab-count check stops repeated starts from adding duplicate
     * tabs or listeners. When the setting hides the Vietnamese tab, the tab bar is removed
     * instead.
     */
    fun setupTabs() {
        if (AppSetting.Companion.getInstance().content.getDISPLAY_VI_TAB()) {
            val tabLayout: TabLayout = getCachedView(R.id.tabLayoutContent) as TabLayout
            if (tabLayout.getTabCount() == 0) {
                val firstTab = (getCachedView(R.id.tabLayoutContent) as TabLayout).newTab()

                // Use LayoutInflater to set custom view for the tab
                val customViewEn = LayoutInflater.from(getContext())
                    .inflate(R.layout.tablayout_uk_title, null) as RelativeLayout
                firstTab.setCustomView(customViewEn)

                // Add tab to TabLayout
                (getCachedView(R.id.tabLayoutContent) as TabLayout).addTab(firstTab, 0)

                val secondTab = (getCachedView(R.id.tabLayoutContent) as TabLayout).newTab()
                val customViewVn = LayoutInflater.from(getContext())
                    .inflate(R.layout.tablayout_vn_title, null) as RelativeLayout
                secondTab.setCustomView(customViewVn)

                (getCachedView(R.id.tabLayoutContent) as TabLayout).addTab(secondTab, 1)

                // Listen for tab selections

                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        // Not used
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Handle the selection of a tab
                        when (val position = tab?.position) {
                            // Position 0 binds English and position 1 binds Vietnamese; a null tab
                            // or any other position does nothing.
                            0, 1 -> if (bookInfo != null) bindContent(
                                getCachedView(R.id.txtTitleInContentView) as TextView,
                                getCachedView(R.id.listContent) as RecyclerView,
                                bookInfo!!,
                                position == 0
                            )

                            else -> {
                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {}
                })

                // TabLayout selects the first tab added to an empty layout, before this listener
                // exists. firstTab.select() therefore only reaches onTabReselected, and the
                // English bind from loadContent stays. secondTab.select() fires onTabSelected and
                // rebinds the page in Vietnamese.
                if (AdPolicy.defaultViSelecting) {
                    secondTab.select()
                } else {
                    firstTab.select() // Default to first position
                }

            }
        } else {
            // Remove the TabLayout from its parent container
            val parentContainer = getCachedView(R.id.contentContainer) as LinearLayout
            // The removed TabLayout stays in viewCache until the view is destroyed.
            parentContainer.removeView(getCachedView(R.id.tabLayoutContent) as TabLayout?)
        }
    }

    /**
     * Redraws every row of the current adapter and then reapplies the background. A failure during
     * the redraw is swallowed, so the background is still updated.
     */
    open fun refreshContent() {
        try {
            if (view != null) {
                (getCachedView(R.id.listContent) as RecyclerView).adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
        }
        applyBackgroundColor()
    }

    open fun applyBackgroundColor() {
        try {
            // Check if the fragment's view has already been created
            if (view != null) {
                background = requireView().findViewById(R.id.listContent)
                // Determine the correct background based on the ReadStyle
                val readStyle: Int = Settings.StorySettings.readStyle
                // Only the DAY, NIGHT and SEPIA values set a color; any other readStyle leaves the
                // current background unchanged.
                if (readStyle == ReadStyle.DAY.value) {
                    background.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.not_chg_day_background_color
                        )
                    )
                } else if (readStyle == ReadStyle.NIGHT.value) {
                    background.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.not_chg_night_background_color
                        )
                    )
                } else if (readStyle == ReadStyle.SEPIA.value) {
                    background.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.not_chg_sepia_background_color
                        )
                    )
                }
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    /**
     * Returns null when the id is not found or no view exists yet. Nulls are not cached, so later
     * calls try the lookup again.
     */
    open fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)   // getView() is null while the fragment has no view
            // A found view is cached in the viewCache map.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Released in onDestroy; this class does not assign it itself.
     */
    var nativeAd: NativeAd? = null

    /**
     * Set only when the host context implements ParagraphListener, and cleared on detach.
     */
    var listener: ParagraphListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ParagraphListener) {
            listener = context
        }
    }

    // Called when the fragment is being destroyed
    override fun onDestroy() {
        nativeAd?.destroy()

        super.onDestroy()
    }

    // Called when the view hierarchy associated with the fragment is being removed
    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps lookups on a recreated view from returning views of the old
        // hierarchy.
        clearViewCache()
    }

    // Called when the fragment is no longer attached to its activity
    override fun onDetach() {
        super.onDetach()
        // Clear references or perform any cleanup
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs here rather than in onCreateView because getCachedView goes through
        // getView(), which is non-null only after onCreateView returns.
        initViews(view)
    }

    override fun onStart() {
        super.onStart()
        // Tabs are built after initViews has bound the English content, so the default tab
        // selection can replace it.
        setupTabs()
    }

}
