package com.lanmeto.app.truyensongngu.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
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

import com.lanmeto.app.truyensongngu.R
import com.lanmeto.app.truyensongngu.activity.ExoPlayerActivity
import com.lanmeto.app.truyensongngu.activity.StoryActivity
import com.lanmeto.app.truyensongngu.model.BilingualBook
import com.lanmeto.app.truyensongngu.model.Category
import com.lanmeto.app.truyensongngu.model.RBilingualBook

import adapter.BookRefAdapter

import app.config.FavoriteLists

import com.lanmeto.app.truyensongngu.listener.AdCallback
import adhandler.AdsHandler
import listener.BookClickListener

import app.share.BackgroundImageHelper
import share.NavigationBarHelper

/**
 * A fragment representing a list of Items.
 */
class FavoriteStoryPageFragment : Fragment(), BookClickListener, AdCallback {
    /**
     * Set in onAttach when the host implements AdsHandler, and cleared in onDetach so the detached
     * activity is not kept.
     */
    private var adsListener: AdsHandler? = null
    lateinit var listView: RecyclerView
    private var filter: String? = null
    private var storyType: Int = 0

    companion object{
        private const val KEY_STORY_TYPE = "StoryType"
    }

    private fun initViews(view: View){
        val backgroundImage = view.findViewById<ImageView>(R.id.fragmentBackground)
        BackgroundImageHelper.applyBackground(backgroundImage,Category.Story,-101)

        val bottomNavigationBarSpace = view.findViewById<LinearLayout>(R.id.bottomNavigationBarSpace)
        NavigationBarHelper.setupSpace(bottomNavigationBarSpace)

        // requireArguments throws when the fragment was created without arguments. A bundle
        // lacking KEY_STORY_TYPE yields 0.
        storyType = requireArguments().getInt(
            KEY_STORY_TYPE
        )

        listView = view.findViewById(R.id.recyclerView)
        // Set the adapter
        listView.layoutManager = LinearLayoutManager(view.context)
        // The list shows the shared FavoriteLists.bookList.
        val adapter = BookRefAdapter(FavoriteLists.bookList, storyType, this)
        listView.adapter = adapter
    }

    private fun createIntent(view : View, item : Any) : Intent {
        val intent : Intent
        // BilingualBook opens StoryActivity and RBilingualBook opens ExoPlayerActivity. Any other
        // type throws NotImplementedError, which onItemClick does not catch.
        val dataUri : Uri = when(item ){
            is BilingualBook -> {
                intent = Intent(view.context, StoryActivity::class.java)
                item.getDataUri()
            }
            is RBilingualBook -> {
                intent = Intent(view.context, ExoPlayerActivity::class.java)
                item.getDataUri()
            }
            else -> throw NotImplementedError("This object type not support: ${item.javaClass.name}")
        }

        intent.data = dataUri
        return intent
    }

    /**
     * Does nothing when there is no pending intent or the view is gone. Exceptions from
     * startActivity are swallowed, and the intent is kept after launch.
     */
    private fun startPendingIntent(){
        try {
            val intent = pendingIntent
            intent?.let {
                view?.context?.startActivity(it)
            }
        }catch (ignored : Exception){}
    }

    override fun onAdComplete(){
        startPendingIntent()
    }

    override fun onItemClick(v: View, item  : Any) {
        // The story is not opened here. It is stored and started by onAdClosed or
        // onAdComplete, after the ad flow.
        pendingIntent = createIntent(v, item)
        AdManager.adCallback = this
        // Falls back to the clicked view's context when the host was not an AdsHandler at attach
        // time. Without any handler, the click only stores the intent.
        if(adsListener == null && v.context is AdsHandler){
            try {
                adsListener = v.context as AdsHandler
            }catch (ignored : Exception){ }
        }
        adsListener?.loadOrShowAdWithCallback(false,this)
    }

    fun filterStories(titleFilter: String?) {
        // A null or empty filter shows the live favourites list; otherwise a copy holding the
        // favourites whose book matches. The filter is kept for onResume.
        filter = titleFilter
        val items = if (titleFilter.isNullOrEmpty()) FavoriteLists.bookList else ArrayList(
            FavoriteLists.bookList.filter {
                when (val book = it.book) {
                    is BilingualBook -> book.query(titleFilter)
                    is RBilingualBook -> book.query(titleFilter)
                    else -> false
                }
            })
        listView.adapter = BookRefAdapter(items, storyType, this)
    }

    /** Shows the favourites as they are now (books may have been bookmarked elsewhere). */
    override fun onResume() {
        super.onResume()
        // Posted: onResume can run inside the pager's measure pass, where a new adapter is not laid out.
        listView.post { filterStories(filter) }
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
        val view = inflater.inflate(R.layout.short_program_fragment, container, false)
        initViews(view)
        return view
    }

    private var pendingIntent : Intent? = null
    override fun onDestroy() {
        pendingIntent = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        super.onDetach()
        adsListener = null
    }

    override fun onAdClosed() {
        startPendingIntent()
    }
}
