package com.lanmeto.app.truyensongngu.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.books.db.BookDatabase
import app.share.BackgroundImageHelper
import share.NavigationBarHelper
import app.share.ShareUtils
import adapter.BilingualBookAdapter
import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.activity.StoryActivity
import com.lanmeto.app.truyensongngu.listener.AdCallback
import adhandler.AdsHandler as AdsListener
import listener.BookClickListener
import com.lanmeto.app.truyensongngu.model.BilingualBook
import com.lanmeto.app.truyensongngu.model.Category
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Lists the books of one story type. A click stores the reader intent and requests an ad, and the
 * intent is started from the ad callback rather than directly.
 */
class ShortStoryPageFragment : Fragment(),
    BookClickListener, AdCallback {

    /**
     * Set on each book click and started when the ad completes or closes. It is cleared in
     * onDestroy so that a late ad callback starts nothing.
     */
    private var pendingIntent: Intent? = null

    companion object {
        private val storyTypeKey = "StoryType"

        fun getStoryTypeKey(): String {
            return storyTypeKey
        }
    }

    lateinit var listView: RecyclerView
    private var books: ArrayList<BilingualBook> = arrayListOf()
    private var listener: AdsListener? = null
    private var nativeAd: NativeAd? = null

    val viewCache = mutableMapOf<Int, View>()



    private fun initViews(view: View) {
        val bottomNavigationSpace =
            view.findViewById<LinearLayout>(R.id.bottomNavigationBarSpace)
        NavigationBarHelper.setupSpace(bottomNavigationSpace)
        // requireArguments throws if the fragment was created without arguments, so the story type
        // must always be supplied under storyTypeKey.
        val storyType = requireArguments().getInt(storyTypeKey)
        books = BookDatabase.Companion.getInstanceFor(view.context).getBooksByType(storyType)
        listView = view.findViewById<RecyclerView>(R.id.recyclerView)
        listView.layoutManager = LinearLayoutManager(view.context)

        val adsManager = AdManager
        val adapter: RecyclerView.Adapter<*>
        if (adsManager.nativeAds.isNullOrEmpty()) {
            adapter = BilingualBookAdapter(books, storyType, this)
        } else {
            // Takes the first shared native ad out of the list so no other page reuses it. This
            // fragment now owns it and destroys it in onDetach.
            nativeAd?.destroy() // the ad taken for an earlier view
            nativeAd = adsManager.nativeAds.removeAt(0)
            val booksShare = ShareUtils
            val booksWithAds =
                booksShare.insertAdsForClass(books, BilingualBook::class, nativeAd!!)
            adapter = BilingualBookAdapter(booksWithAds, storyType, this)
        }
        listView.adapter = adapter

        val backgroundHelper = BackgroundImageHelper
        backgroundHelper.applyBackground(
            view.findViewById<ImageView>(R.id.fragmentBackground),
            Category.Story,
            storyType
        )
    }



    private fun createIntent(view: View, book: BilingualBook): Intent {
        val intent = Intent(view.context, StoryActivity::class.java)
        intent.data = book.getDataUri()
        return intent
    }

    private fun launchPendingIntent() {
        try {
            val intent = pendingIntent
            // Started from the host activity. Any failure to start the activity is swallowed.
            val host = activity
            if (intent != null && host != null) {
                host.startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    override fun onAdComplete() {
        launchPendingIntent()
    }

    override fun onItemClick(v: View, storyObject: Any) {
        // Items that are not BilingualBook, such as inserted ads, are ignored.
        if (storyObject is BilingualBook) {
            pendingIntent = createIntent(v, storyObject)
            // Registered before requestAd so that the ad's completion is routed back to this
            // fragment.
            AdManager.adCallback = this
            // Falls back to the clicked view's context when onAttach found no AdsListener.
            if (listener == null) {
                if (v.context is AdsListener) {
                    try {
                        listener = v.context as AdsListener
                    } catch (e: Exception) {
                    }
                }
            }
            listener?.loadOrShowAdWithCallback(false,this)
        }
    }


    fun clearViewCache() {
        viewCache.clear()
    }



    /**
     * filter list of books by query
     *
     * @param mQuery String query
     */
    fun filterBooks(mQuery: String?) {
        val storyType = requireArguments().getInt(storyTypeKey)
        // Both branches build from books, which holds no inserted native ad, so a filtered or
        // reset list shows no ad.
        val adapter: RecyclerView.Adapter<*> = if (mQuery.isNullOrEmpty()) {
            // if query is empty, reload original data
            BilingualBookAdapter(books, storyType, this)
        } else {
            // if query is not empty, filter books
            val filteredBooks = ArrayList<BilingualBook>()
            for (book in books) {
                if (book.query(mQuery)) {
                    filteredBooks.add(book)
                }
            }
            BilingualBookAdapter(filteredBooks, storyType, this)
        }
        listView.adapter = adapter
        listView.adapter?.notifyDataSetChanged()
    }

    /**
     * get story type from argument of fragment
     */
    fun getStoryType(): Int {
        try {
            // Returns 0 instead of throwing when the fragment has no arguments.
            return requireArguments().getInt(storyTypeKey)
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * Called when an Ad is closed.
     */
    override fun onAdClosed() {
        launchPendingIntent()
    }

    /**
     * Called when the fragment is attached to an activity.
     * @param context The context of the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AdsListener) {
            listener = context
        }
    }

    /**
     * Called when the fragment's view is being created.
     * @param inflater The layout inflater.
     * @param container The view group container.
     * @param savedInstanceState The saved instance state.
     * @return The created view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.short_program_fragment, container, false)
        initViews(view)
        return view
    }

    /**
     * Called when the fragment is being destroyed.
     */
    override fun onDestroy() {
        pendingIntent = null
        super.onDestroy()
    }

    /**
     * Called when the fragment's view is being destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Called when the fragment is detached from its activity.
     */
    override fun onDetach() {
        nativeAd?.destroy()
        super.onDetach()
        listener = null
    }
}
