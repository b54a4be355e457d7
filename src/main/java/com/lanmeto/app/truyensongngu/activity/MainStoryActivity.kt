package com.lanmeto.app.truyensongngu.activity

import android.os.Bundle
import androidx.core.os.bundleOf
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

/**
 * The main screen: the collection page, one page per title, the two favourite pages and the
 * settings page, in a ViewPager with its tabs.
 */
class MainStoryActivity : BaseActivity(), StatusTypeListPageFragment.OnTitleClickListener,
    NavigationBarCallback, SwitchChangeListener {

    private lateinit var viewPager: ViewPager
    private lateinit var pagerAdapter: NavPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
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

    override fun refresh() {
    }

    override fun onStatusChanged(status: BilingualStatus) {
    }

    override fun onSwitchChanged(id: Int, isOn: Boolean) {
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
