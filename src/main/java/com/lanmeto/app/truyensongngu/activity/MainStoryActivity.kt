package com.lanmeto.app.truyensongngu.activity

import android.os.Bundle
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import adapter.NavPagerAdapter
import app.config.BookRepository
import app.listener.NavigationBarCallback
import base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.fragment.FavoriteStatusPageFragment
import com.lanmeto.app.truyensongngu.fragment.FavoriteStoryPageFragment
import com.lanmeto.app.truyensongngu.fragment.IeltsPageFragment
import com.lanmeto.app.truyensongngu.fragment.SettingPageFragment
import com.lanmeto.app.truyensongngu.fragment.ShortStoryPageFragment
import com.lanmeto.app.truyensongngu.fragment.StatusPageFragment
import com.lanmeto.app.truyensongngu.fragment.StatusTypeListPageFragment
import com.lanmeto.app.truyensongngu.model.BilingualStatus
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.Titles
import listener.SwitchChangeListener
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.lanmeto.app.model.AppSetting
import com.lanmeto.app.truyensongngu.model.ImageReference
import locale.LocaleManager
import android.content.Intent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanmeto.app.truyensongngu.BuildConfig
import com.lanmeto.libs.smalllib.activity.NeutralAgeScreen
import com.lanmeto.libs.smalllib.component.HouseAds
import com.lanmeto.libs.smalllib.component.NewAppVersionDialog
import com.lanmeto.libs.smalllib.data.AppList
import com.lanmeto.libs.smalllib.data.Pref
import com.lanmeto.libs.smalllib.data.RemoteConfig
import dialogs.CreditDialog

/**
 * The main screen: the collection page, one page per title, the two favourite pages and the
 * settings page, in a ViewPager with its tabs.
 */
class MainStoryActivity : BaseActivity(), StatusTypeListPageFragment.OnTitleClickListener,
    NavigationBarCallback, SwitchChangeListener {

    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: NavPagerAdapter
    private var tabTextColors: ColorStateList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppSetting.Companion.getInstance().general.applyTheme() // the saved light/dark choice, before the views are made
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_story)
        BookRepository.instance.initTitles()

        pagerAdapter = NavPagerAdapter(this, supportFragmentManager)
        pagerAdapter.addFragment(page(StatusTypeListPageFragment(), PAGE_COLLECTION))
        for (title in BookRepository.instance.filteredTitles) {
            val fragment = when (title.category) {
                Category.Status.value -> StatusPageFragment()
                Category.Ielts.value -> IeltsPageFragment()
                else -> ShortStoryPageFragment()
            }
            pagerAdapter.addFragment(page(fragment, title.type))
        }
        pagerAdapter.addFragment(page(FavoriteStoryPageFragment(), PAGE_FAVORITE_STORIES))
        pagerAdapter.addFragment(page(FavoriteStatusPageFragment(), PAGE_FAVORITE_STATUSES))
        pagerAdapter.addFragment(page(SettingPageFragment(), PAGE_SETTINGS))

        viewPager = findViewById(R.id.mainViewPager)
        viewPager.adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        tabTextColors = findViewById<TabLayout>(R.id.tabLayout).tabTextColors
        findViewById<View>(R.id.btnFloatMenu).setOnClickListener { viewPager.currentItem = 0 }
        applyGeneralSettings()

        val searchText = findViewById<EditText>(R.id.searchText)
        searchText.doAfterTextChanged { filterCurrentPage(it) }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // A page brought into view gets the search text still in the field.
            override fun onPageSelected(position: Int) {
                if (!searchText.text.isNullOrEmpty()) filterCurrentPage(searchText.text)
            }
        })
        findViewById<View>(R.id.navigationTopMain).setOnClickListener { CreditDialog(this).show() }
        if (savedInstanceState == null) openStartScreens()
    }

    /**
     * At start: the age screen (remote switch, until confirmed), the update prompt when a newer
     * version is published, and the house-ads list for the exit dialog.
     */
    private fun openStartScreens() {
        val remote = FirebaseRemoteConfig.getInstance()
        if (RemoteConfig.INSTANCE.useNeutralAgeScreen(remote) && Pref.INSTANCE.needToOpenNeutralAgeScreen()) {
            startActivity(Intent(this, NeutralAgeScreen::class.java))
        }
        if (RemoteConfig.INSTANCE.getRemoteAppVersion(remote) > BuildConfig.VERSION_CODE) NewAppVersionDialog(this).show()
        AppList.getList(this, packageName)
    }

    /** Back on the main screen: the house-ads dialog, whose exit button closes the app. */
    override fun onBackPressed() {
        HouseAds(this, packageName).show()
    }

    /** Sends the search text, lower-cased as the lists' query expects, to the page shown. */
    private fun filterCurrentPage(text: CharSequence?) {
        val query = text?.toString().orEmpty().lowercase()
        val page = pagerAdapter.getItem(viewPager.currentItem)
        if (page.view == null) return
        when (page) {
            is StatusTypeListPageFragment -> page.filterTitles(query)
            is ShortStoryPageFragment -> page.filterBooks(query)
            is IeltsPageFragment -> page.filterStories(query)
            is StatusPageFragment -> page.filterStatuses(query)
            is FavoriteStoryPageFragment -> page.filterStories(query)
            is FavoriteStatusPageFragment -> page.filterStatuses(query)
        }
    }

    private fun page(fragment: Fragment, pageType: Int): Fragment {
        fragment.arguments = bundleOf(StatusPageFragment.getStoryTypeKey() to pageType)
        return fragment
    }

    /** Moves to the tab of the title tapped on the collection page. */
    override fun onTitleClick(titles: Titles) {
        val index = BookRepository.instance.filteredTitles.indexOf(titles)
        if (index >= 0) viewPager.currentItem = index + 1
    }

    private fun pages() = (0 until pagerAdapter.count).map { pagerAdapter.getItem(it) }.filter { it.view != null }

    /** A favourite toggled on a status tab: the favourite-statuses tab lists FavoriteLists again. */
    override fun refresh() {
        pages().filterIsInstance<FavoriteStatusPageFragment>().forEach { it.filterStatuses(null) }
    }

    /** A status un-favourited on the favourites tab: its status tab redraws that row. */
    override fun onStatusChanged(status: BilingualStatus) {
        pages().filterIsInstance<StatusPageFragment>().filter { it.storyType == status.type }
            .forEach { it.notifyStatusChanged(status) }
    }

    /**
     * A switch on the settings tab (already saved): the language rebuilds the screen, whose tab
     * titles follow it; the theme switches apply the theme; the general ones redraw this screen.
     * The content and audio switches are read by the readers when they open.
     */
    override fun onSwitchChanged(id: Int, isOn: Boolean) {
        when (id) {
            R.id.swGSLanguage -> {
                LocaleManager.instance.setLocale(this, if (isOn) "vi" else "en")
                recreate()
            }
            R.id.switchDarkModeManual, R.id.switchLightMode -> AppSetting.Companion.getInstance().general.applyTheme()
            else -> applyGeneralSettings()
        }
    }

    /** Top menu, float menu button, full screen and the image under the tabs, as the settings say. */
    private fun applyGeneralSettings() {
        val general = AppSetting.Companion.getInstance().general
        findViewById<View>(R.id.navigationTopMain).visibility = if (general.getDISPLAY_TOP_MENU()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnFloatMenu).visibility = if (general.getDISPLAY_FLOAT_ACTION_MENU()) View.VISIBLE else View.GONE
        val bars = WindowInsetsControllerCompat(window, window.decorView)
        if (general.getTURN_ON_FULLSCREEN_MODE()) bars.hide(WindowInsetsCompat.Type.systemBars()) else bars.show(WindowInsetsCompat.Type.systemBars())
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        val underTabs = general.getDISPLAY_BACKGROUND_IMAGE_UNDER_TABS()
        tabs.setBackgroundResource(if (underTabs) ImageReference.Companion.getHeaderDrawableResID(Category.AnyList, 1) else 0)
        tabs.tabTextColors = if (underTabs) ColorStateList.valueOf(Color.WHITE) else tabTextColors
    }

    companion object companion {
        private const val PAGE_COLLECTION = -103
        private const val PAGE_FAVORITE_STORIES = -101
        private const val PAGE_FAVORITE_STATUSES = -100
        private const val PAGE_SETTINGS = -99

        /** The seed of the content key format; a plain value. */
        @JvmStatic
        fun getKeySeed(): Long = 1L
    }
}
