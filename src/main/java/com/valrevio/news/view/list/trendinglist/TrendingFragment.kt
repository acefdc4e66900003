/*
 * Shows the child categories of one category as a grid of trending cards. newInstance puts the
 * category id into the arguments, onCreate reads it back, onViewCreated builds the adapter and
 * grid, and onActivityCreated, which runs after the view exists, starts observing the view model.
 * The adapter is attached to the RecyclerView only once a non-empty list arrives. Each click opens
 * the category and records an analytics event whose kind depends on the id.
 */
package com.valrevio.news.view.list.trendinglist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.RssCategory
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.view.list.tab.CategoryDataViewModel

class TrendingFragment : Fragment(), OnItemClickListener {

    protected lateinit var mContext: AppCompatActivity
    private var categoryId: String? = null
    var adapter: TrendingAdapter? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is only assigned when the host is an AppCompatActivity, and the adapter, the
        // grid and navigation below all read it.
        if (context is AppCompatActivity) {
            mContext = context
        }
    }

    companion object {
        fun newInstance(catId: String) = TrendingFragment().apply {
            arguments = Bundle().apply {
                putString(AppConfig.getCategoryIdKey(), catId)
            }
        }
    }

    private val rssCategoryDataViewModel: CategoryDataViewModel by lazy {
        ViewModelProviders.of(this).get(CategoryDataViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getString(AppConfig.getCategoryIdKey())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing with viewLifecycleOwner ties updates to the fragment's view, so they stop when
        // the view is destroyed even while the fragment lives on.
        rssCategoryDataViewModel.loadCategories(categoryId)?.observe(viewLifecycleOwner, trendingObserver)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_trending, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = TrendingAdapter(mContext, this)
        val linearLayoutManager: GridLayoutManager?
        if (categoryId != null) {
            linearLayoutManager = if (categoryId!!.contains("_G")) {
                GridLayoutManager(mContext, 3)
            } else {
                GridLayoutManager(mContext, 2)
            }
        } else {
            linearLayoutManager = null
        }
        requireView().findViewById<RecyclerView>(ResourceIds.Id.list).layoutManager = linearLayoutManager
    }

    override fun onItemClick(data: Any) {
        val rssItem = data as RssCategory
        NavigationUtil.openCategory(mContext, rssItem)

        if (categoryId != null) {
            if (categoryId!!.contains("_G")) {
                AnalyticsTracker.trackGallery(rssItem.displayName)
            } else {
                AnalyticsTracker.trackTrending(rssItem.displayName)
            }
        }
    }

    private val trendingObserver = Observer<List<RssCategory>?> { items ->
        if (items != null && items.isNotEmpty()) {
            adapter?.setItems(items)
            requireView().findViewById<RecyclerView>(ResourceIds.Id.list).adapter = adapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
