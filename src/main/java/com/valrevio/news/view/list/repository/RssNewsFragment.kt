/*
 * Shows a pull-to-refresh list of stories for one RSS category and opens a story's article when it
 * is tapped. newInstance stores the category id in the arguments, and onCreate reads it back.
 * onActivityCreated passes that id to RssNewsViewModel, whose paged story LiveData feeds
 * StoryAdapter and whose load-state LiveData drives the progress bar, the info label and the swipe
 * layout. The adapter and layout manager are built in onViewCreated, which the lifecycle runs
 * before onActivityCreated, so both exist when the observers first fire. A swipe asks the view
 * model to refresh, and the LOADING state disables swiping until COMPLETED turns it back on.
 */
package com.valrevio.news.view.list.repository

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds.Id
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Story
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.adapters.StoryAdapter
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show

class RssNewsFragment : Fragment(), OnItemClickListener {

    /**
     * Null until onCreate runs, and it must come from newInstance, because onActivityCreated and
     * the refresh listener dereference it with !!.
     */
    var categoryId: String? = null
        private set
    private var adapter: StoryAdapter? = null
    /**
     * Set only when the host is an AppCompatActivity; any other host leaves it unset, and
     * onViewCreated throws on first use.
     */
    private lateinit var mContext: AppCompatActivity
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Scoped to this fragment, so the same view model and repository are reused when the view is
     * recreated.
     */
    private val viewModel: RssNewsViewModel by lazy {
        ViewModelProviders.of(this).get(RssNewsViewModel::class.java)
    }

    //Observers
    private val dataObserver = Observer<PagedList<Story>> {
        // Null or empty lists are ignored, so the adapter keeps showing whatever was submitted
        // before.
        if (it != null && !it.isEmpty()) {
            adapter?.submitList(it)
        }
    }
    private val stateObserver = StateObserver()

    companion object {
        fun newInstance(categoryId: String): RssNewsFragment {
            val fragment = RssNewsFragment()
            val args = Bundle()
            // Stored under the same key that onCreate reads back with getString.
            args.putSerializable(AppConfig.getRssCategoryIdKey(), categoryId)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoryId = arguments?.getString(AppConfig.getRssCategoryIdKey())
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity)
            mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_base_rss_news, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getItems(rssCategoryId = categoryId!!).observe(viewLifecycleOwner, dataObserver)
        viewModel.loadState?.observe(viewLifecycleOwner, stateObserver)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //region swipe refresh layout
        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.yellow)

        //endregion
        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).isRefreshing

        layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(Id.list).layoutManager = layoutManager

        // Passes this fragment as the click listener, which routes taps to onItemClick.
        adapter = StoryAdapter(mContext, this)
        requireView().findViewById<RecyclerView>(Id.list).adapter = adapter


        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).setOnRefreshListener {
            // The COMPLETED state clears this spinner again.
            requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).isRefreshing = true
            viewModel.refreshItems(categoryId!!, true)
        }
    }

    override fun onItemClick(data: Any) {
        // Items must be Story; any other type throws ClassCastException.
        val story = data as Story
        NavigationUtil.openArticle(mContext, story)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private inner class StateObserver : Observer<LoadState> {
        override fun onChanged(state: LoadState?) {
            // A null state does nothing, and the else branch ignores every state except LOADING
            // and COMPLETED.
            state?.run {
                when (state) {
                    LoadState.LOADING -> {
                        requireView().findViewById<TextView>(Id.info).show()
                        requireView().findViewById<ProgressBar>(Id.progressBar).show()

                        adapter?.let {
                            // the view may already be gone when this runs
                            Handler().postDelayed({
                                // The label is chosen from it.itemCount when the 500 ms delay fires, not
                                // when LOADING was received.
                                if (it.itemCount > 0)
                                    view?.findViewById<TextView>(Id.info)?.text =
                                        "Refreshing"
                                else
                                    view?.findViewById<TextView>(Id.info)?.text =
                                        "Loading"
                            }, 500)
                        }
                        // Swiping stays disabled while loading, so no second refresh can start
                        // until COMPLETED enables it again.
                        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).isEnabled = false
                    }
                    LoadState.COMPLETED -> {
                        requireView().findViewById<TextView>(Id.info).gone()
                        requireView().findViewById<ProgressBar>(Id.progressBar).gone()
                        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).isEnabled = true
                        requireView().findViewById<SwipeRefreshLayout>(Id.mSwipeRefreshLayout).isRefreshing = false

                        // Scrolls back to the top only when the list has moved away from it. For
                        // example, if position 12 is the first visible item, the list jumps to 0,
                        // while 0, or -1 for an empty list, leaves it where it is.
                        if (layoutManager.findFirstVisibleItemPosition() > 0) {
                            val list = requireView().findViewById<RecyclerView>(Id.list)
                            list?.scrollToPosition(0)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
