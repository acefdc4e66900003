/*
 * Shows web links in a three-column grid, where ad rows span two columns, and opens the link of a
 * tapped item. Each non-empty list that reaches the articles observer gets a new NewsListAdapter,
 * which shares the ad manager held by NativeAdViewModel. The fragment also acts as the adapter's
 * click callback: onResult checks for a network connection first and shows a dialog with only a
 * close button when the device is offline.
 */
package com.valrevio.news.view.list.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.model.WebData
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.Util
import com.valrevio.news.view.ResultCallback
import com.valrevio.news.view.list.BaseListFragment
import com.valrevio.news.view.viewmodel.NativeAdViewModel

class HomeListFragment : BaseListFragment(), ResultCallback {

    var adapter : NewsListAdapter? = null
    /**
     * Scoped to mContext through ViewModelProviders.of, so any fragment using the same owner gets
     * the same view model and ad manager. The lookup is delayed until the first non-empty list
     * arrives.
     */
    private val nativeAdViewModel: NativeAdViewModel by lazy {
        ViewModelProviders.of(mContext)[NativeAdViewModel::class.java]
    }

    /**
     * This getter builds a new Observer object each time the property is read.
     */
    override val articles: Observer<List<WebData>>
        get() = object : Observer<List<WebData>>{
        override fun onChanged(result: List<WebData>?) {
            // A null or empty list is ignored, so any adapter already attached stays in place.
            if (result != null && result.isNotEmpty()) {
                adapter = NewsListAdapter(
                    result,
                    this@HomeListFragment,
                    nativeAdViewModel.nativeAdManagerWrapper
                )
                // requireView throws if this runs while the fragment has no view.
                val list = requireView().findViewById<RecyclerView>(ResourceIds.Id.list)
                list.adapter = adapter
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gridLayoutManager = GridLayoutManager(
            mContext,
            3
        )
        // Ad rows take 2 of the 3 spans and every other row takes 1. Before an adapter exists, the
        // null-safe chain compares null with "ad", which gives false, so every row gets 1 span.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val isAd = adapter?.getItem(position)?.displayName.equals("ad")
                return if (isAd) {
                    2
                } else {
                    1
                }
            }
        })
        val list = requireView().findViewById<RecyclerView>(ResourceIds.Id.list)
        list.layoutManager = gridLayoutManager
    }

    companion object {
        /**
         * Puts the category id in the fragment's arguments under the key returned by
         * AppConfig.getCategoryIdKey.
         */
        fun newInstance(categoryId: String): HomeListFragment {
            val homeListFragment = HomeListFragment()
            val args = Bundle()
            args.putString(AppConfig.getCategoryIdKey(), categoryId)
            homeListFragment.arguments = args
            return homeListFragment
        }
    }

    override fun onResult(result: Any?) {
        if(!Util.isNetworkConnected(mContext)){
            DialogHelper.showDialog(
                mContext!!, "",
                mContext!!.getResources().getString(R.string.no_network_connection),
                mContext!!.getResources().getString(R.string.close),
                null,
                null
            )
        } else {
            // The cast relies on this callback receiving WebData, which is what NewsListAdapter
            // passes when a link card is tapped.
            val item = result as WebData
            NavigationUtil.openUrl(mContext, item.link)
            // The display name is logged for analytics after the link is opened.
            AnalyticsTracker.trackWeblink(item.displayName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
