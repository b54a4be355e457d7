/*
 * Shows a list of RBilingualBook items for an IELTS page and opens the chosen one in
 * ExoPlayerActivity after an ad. onCreateView sets viewCreated and calls setupViews, which asks
 * BookRepository to load; the repository answers through onStoriesLoaded, which passes the list to
 * showStories to build the adapter, inserting one native ad from AdManager when any is queued. A
 * click stores an intent in pendingIntent and starts the ad flow; onAdClosed or onAdComplete then
 * starts it. The stories field holds the last shown list, and filterStories works on it.
 */
package com.lanmeto.app.truyensongngu.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.activity.ExoPlayerActivity
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.IeltsType
import com.lanmeto.app.truyensongngu.model.RBilingualBook
import com.google.android.gms.ads.nativead.NativeAd
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar

import app.ads.AdManager

import app.config.BookRepository
import app.config.Settings

import adapter.RBilingualBookRecyclerAdapter

import com.lanmeto.app.truyensongngu.listener.AdCallback
import adhandler.AdsHandler
import listener.BookClickListener
import app.listener.StoriesLoadListener

import app.share.BackgroundImageHelper
import share.NavigationBarHelper
import app.share.ShareUtils

/**
 * A fragment representing a list of Items.
 */
class IeltsPageFragment : Fragment(), BookClickListener, StoriesLoadListener, AdCallback {


    /**
     * The native ad shown in the current list; kept so it can be destroyed when replaced or in
     * onDestroy.
     */
    private var nativeAd : NativeAd?= null
    lateinit var progressBar: GoogleProgressBar
    private var viewCreated: Boolean = false
    private var adsListener: AdsHandler? = null
    lateinit var listView: RecyclerView
    private var stories = ArrayList<RBilingualBook>()

    /**
     * Without a context, or when the settings report no revision for IeltsType.Collocation,
     * nothing is loaded and the list stays as it is.
     */
    private fun loadBooks() {
        context ?: return
        if(Settings.IeltsSettings.hasRevision(IeltsType.Collocation)) {
            // This fragment is the StoriesLoadListener, so the result comes back through
            // onStoriesLoaded.
            BookRepository.instance.loadBooks(requireContext(),this)
        }
    }

    private fun setupViews(view: View){
        // The arguments must be set before the view is created, or requireArguments throws.
        val storyType = requireArguments().getInt(KEY_STORY_TYPE)

        stories = ArrayList()

        listView = view.findViewById<RecyclerView>(R.id.recyclerView)
        listView.layoutManager = LinearLayoutManager(view.context)
        progressBar = view.findViewById(R.id.google_progress)

        val bottomNavigationBarSpace = view.findViewById<LinearLayout>(R.id.bottomNavigationBarSpace)
        NavigationBarHelper.setupSpace(bottomNavigationBarSpace)

        val backgroundImage = view.findViewById<ImageView>(R.id.fragmentBackground)
        BackgroundImageHelper.applyBackground(backgroundImage,Category.Ielts,storyType)

        if(stories.isEmpty()){
            loadBooks()
        }else{
            onStoriesLoaded(stories, hasDataUpdated = false)
        }
    }

    private fun showStories(items : ArrayList<RBilingualBook>) {
        try {
            // A result that arrives before onCreateView is dropped and is not stored in stories.
            if(!viewCreated){
                return
            }

            stories = items

            val adManager = AdManager
            // With no queued native ads the plain list is shown; otherwise one ad is taken from
            // the shared list.
            val adapter = if(adManager.nativeAds == null || adManager.nativeAds!!.isEmpty()){
                RBilingualBookRecyclerAdapter(stories, 1, this)
            }else{
                nativeAd?.destroy() // the ad taken for an earlier list
                // removeAt takes the ad out of the shared AdManager list, so each queued ad is
                // used once.
                nativeAd = adManager.nativeAds!!.removeAt(0) as NativeAd
                val itemsWithAds = ShareUtils.insertAdsForClass(stories, RBilingualBook::class,nativeAd!!)
                RBilingualBookRecyclerAdapter(itemsWithAds, 1, this)
            }

            listView.adapter = adapter
            // Any exception in building the list is swallowed, so the progress bar then stays
            // visible.
            progressBar.visibility = View.GONE

        }catch (ignored : Exception){}
    }


   private fun createIntent(view: View, item: RBilingualBook) : Intent {
        val intent  = Intent(view.context, ExoPlayerActivity::class.java)
        intent.data = item.getDataUri()
       return intent
    }
    companion object{
        private const val KEY_STORY_TYPE = "StoryType"
        /**
         * Exposes the argument key, so callers can build the Bundle that getStoryType and
         * setupViews read.
         */
        fun getStoryTypeKey() : String{
            return KEY_STORY_TYPE
        }
    }

    private fun startPendingIntent(){
        try {
            val intent = pendingIntent
            intent?.let {
                // If the view is gone, no activity is started; a launch failure is swallowed.
                view?.context?.startActivity(it)
            }
        }catch (ignored : Exception){}
    }
    override fun onAdComplete(){
        startPendingIntent()
    }

    override fun setLoading(isLoading : Boolean) {

    }

    override fun onStoriesLoaded(items: ArrayList<RBilingualBook>, hasDataUpdated: Boolean) {
        // An updated result is posted to the main looper, so showStories touches the views on the
        // UI thread.
        if (hasDataUpdated){
            Handler(Looper.getMainLooper()).post{
                showStories(items)
            }
        }else{
            showStories(items)
        }

    }

    override fun onItemClick(v: View, item  : Any) {
        // Only RBilingualBook items open anything; other clicked items are ignored.
        if(item is RBilingualBook){
            pendingIntent = createIntent(v, item)

            AdManager.adCallback = this

            // When the attached context was not an AdsHandler, the clicked view's context is tried
            // instead.
            if(adsListener == null && v.context is AdsHandler){
                try {
                    adsListener = v.context as AdsHandler
                }catch (ignored : Exception){}
            }

            adsListener?.loadOrShowAdWithCallback(false,this)
        }

    }


    fun filterStories(titleFilter: String?) {
        val storyType = requireArguments().getInt(KEY_STORY_TYPE)
        // An empty or null filter shows stories as they are; otherwise a new list holding only the
        // items whose query matches. Neither list gets the native ad that showStories inserts.
        val adapter = if (titleFilter.isNullOrEmpty()){
            RBilingualBookRecyclerAdapter(stories, storyType, this)
        }else{
            val filteredItems  = stories.filter {
                 it.query(titleFilter)
            }
            RBilingualBookRecyclerAdapter(ArrayList(filteredItems), storyType, this)
        }
        listView.adapter = adapter
        listView.adapter?.notifyDataSetChanged()
    }

    fun getStoryType() : Int{
        return try {
            val args = requireArguments()
            args.getInt(KEY_STORY_TYPE)
        }catch (ignored : Exception){
            return 0
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is AdsHandler){
            adsListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.realtime_short_program_fragment, container, false)
        viewCreated = true
        setupViews(view)

        return view
    }

    private var pendingIntent : Intent? = null
    /**
     * Destroys the last native ad and drops any intent still waiting for the ad flow.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        pendingIntent = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached activity is not held; onItemClick can fetch a handler again from
        // a view's context.
        adsListener = null
    }

    override fun onAdClosed() {
        startPendingIntent()
    }
}
