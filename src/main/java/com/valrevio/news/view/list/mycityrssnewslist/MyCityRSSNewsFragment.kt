/*
 * Shows a paged list of stories for the city saved in preferences, with pull-to-refresh and a
 * button that opens SearchActivity to pick another city. The city is read in onViewCreated, which
 * runs before onActivityCreated hands it to the view model. The view model's LiveData feeds
 * PagedList pages into a StoryAdapter and load states into an inner observer that switches the
 * progress views. A picked city comes back through onActivityResult, which saves it, swaps the
 * observed page list and marks the tutorial done so the repeating hint animation stops.
 */
package com.valrevio.news.view.list.mycityrssnewslist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Story
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.view.list.LoadState
import com.valrevio.news.view.list.adapters.StoryAdapter
import com.valrevio.news.view.list.citysearch.SearchActivity
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import kotlinx.android.synthetic.main.fragment_google_news_my_city.*

class MyCityRSSNewsFragment : Fragment(), OnItemClickListener {

    // Scoped to this fragment, so the same instance survives configuration changes; it is created
    // on first access.
    private val myCityRSSNewsFragmentViewModel: MyCityRSSNewsFragmentViewModel by lazy {
        ViewModelProviders.of(this).get(MyCityRSSNewsFragmentViewModel::class.java)
    }


    // Null until onViewCreated reads preferences; the !! uses below depend on that having run
    // first.
    private var userCity: String? = null
    private var adapter: StoryAdapter? = null
    // Assigned only when the host is an AppCompatActivity; otherwise the first read throws
    // UninitializedPropertyAccessException.
    private lateinit var mContext: AppCompatActivity
    private lateinit var layoutManager: LinearLayoutManager

    // Set only by onActivityResult; the hint animation's end listener keeps restarting it until
    // this becomes true or the view is destroyed.
    var resultReceived = false
        get() {
            return field
        }
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            this.mContext = context
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_google_news_my_city, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By now onViewCreated has set userCity. Observers bound to viewLifecycleOwner are removed
        // automatically when the view is destroyed.
        myCityRSSNewsFragmentViewModel.loadPages(userCity!!)
            .observe(viewLifecycleOwner, pageListObserver)
        myCityRSSNewsFragmentViewModel.loadState?.observe(viewLifecycleOwner, stateObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Falls back to the default_city string when no city has been saved yet.
        userCity = AppPreferences
            .getString(
                AppConfig.getSelectedCityKey(),
                getString(R.string.default_city)
            )
        mSwipeRefreshLayout.setColorSchemeResources(
            R.color.colorAccent,
            R.color.red, R.color.yellow
        )
        mSwipeRefreshLayout.isRefreshing
        layoutManager = LinearLayoutManager(mContext)
        list.layoutManager = layoutManager
        adapter = StoryAdapter(mContext, this)
        list.adapter = adapter
        // The spinner is turned on here and turned off again by the COMPLETED load state.
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = true
            myCityRSSNewsFragmentViewModel.refreshPages(userCity!!, true)
        }

        selectedCity.text = userCity

        animateHint(hintImage)
        changeCity.setOnClickListener {
            val intent = Intent(mContext, SearchActivity::class.java)
            // The chosen city comes back through onActivityResult under the "city" extra.
            startActivityForResult(intent, 101)
        }
        AnalyticsTracker.trackCitySelected(userCity)
        onViewReady()
    }


    override fun onItemClick(data: Any) {
        // Throws ClassCastException if the adapter reports anything other than a Story.
        NavigationUtil.openArticle(mContext, data as Story)
    }

    // Mirrors repository load states onto the progress bar, info text and swipe layout; any state
    // other than COMPLETED or LOADING leaves the views unchanged.
    private inner class LoadStateObserver : Observer<LoadState> {
        override fun onChanged(loadState: LoadState?) {
            if (loadState != null) {
                when (loadState) {
                    LoadState.COMPLETED -> {
                        info.gone()
                        progressBar.gone()
                        mSwipeRefreshLayout.isEnabled = true
                        mSwipeRefreshLayout.isRefreshing = false
                        // Scrolls back to the top only when the list has items to show.
                        if (layoutManager.itemCount > 0) {
                            list?.smoothScrollToPosition(0)
                        }
                    }

                    LoadState.LOADING -> {
                        info.show()
                        progressBar.show()
                        // After 500 ms the text depends on what is already displayed: a refresh
                        // over 20 shown stories reads "Refreshing", while a first load with 0
                        // items reads "Loading".
                        adapter?.let { Handler().postDelayed(RefreshTextRunnable(it), 500) }
                        // Blocks another pull while a load runs; COMPLETED enables it again.
                        mSwipeRefreshLayout.isEnabled = false
                    }

                    else -> {
                    }
                }

            }
        }

        private inner class RefreshTextRunnable(private val storyAdapter: StoryAdapter) :
            Runnable {


            override fun run() {
                if (storyAdapter.itemCount > 0) {
                    // The ?. handles the view being gone by the time the delayed runnable fires.
                    info?.text = "Refreshing"
                } else {
                    info?.text = "Loading"
                }
            }
        }

    }

    // Null pages are not submitted; an empty one clears the previous city's stories.
    private val pageListObserver = Observer<PagedList<Story>> { list ->
        if (list != null) {
            adapter?.submitList(list)
        }
    }

    private val stateObserver = LoadStateObserver()

    private class AnimationStarter(private val animatorSet: AnimatorSet) : Runnable {
        override fun run() {
            animatorSet.start()
        }
    }

    // Returns at once after the tutorial is done, so the hint never appears again.
    private fun animateHint(view: AppCompatImageView) {
        if (AppPreferences.getBoolean(tutorialDoneKey, false)) {
            return
        }
        hintImage.show()


        // Both animators move the image horizontally: 50 px to the right in 500 ms, then back to 0
        // in 500 ms, giving a one-second nudge per cycle.
        val fadeOut = ObjectAnimator.ofFloat(view, "translationX", 50f).apply {
            duration = 500
        }
        val fadeIn = ObjectAnimator.ofFloat(view, "translationX", 0f).apply {
            duration = 500
        }


        val animatorSet = AnimatorSet().apply {
            play(fadeIn).after(fadeOut)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Once a result has arrived, the cycle ends by hiding the image instead of
                    // restarting; any exception thrown while hiding it is ignored.
                    if (resultReceived == true) {
                        try {
                            hintImage?.clearAnimation();
                            hintImage?.gone()
                        } catch (e: Exception) {

                        }
                    } else if (this@MyCityRSSNewsFragment.view != null) {
                        // Restarting from onAnimationEnd repeats the cycle until resultReceived is
                        // set, and only while the fragment's view lives.
                        start()
                    }
                }
            })
        }
        // The first nudge starts 2 s after the view is set up.
        Handler().postDelayed(AnimationStarter(animatorSet), 2000)
    }

    private fun onViewReady() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returned result, including a cancel, marks the tutorial done and stops the hint
        // loop.
        AppPreferences
            .setBoolean(tutorialDoneKey, true)
        var city: String?
        resultReceived = true
        when (resultCode) {
            RESULT_OK -> {
                city = data?.extras?.getString("city")
                if (city != null) {
                    userCity = city
                    selectedCity.text = userCity
                    AppPreferences
                        .setString(AppConfig.getSelectedCityKey(), userCity!!)
                    // The observer must come off the current pageList before it is replaced. After
                    // reassignment the old LiveData can no longer be reached to detach it, and it
                    // would keep pushing the previous city's pages into the adapter.
                    myCityRSSNewsFragmentViewModel.pageList.removeObserver(pageListObserver)
                    myCityRSSNewsFragmentViewModel.refreshPageList(userCity!!)
                    myCityRSSNewsFragmentViewModel.pageList.observe(viewLifecycleOwner, pageListObserver)
                    AnalyticsTracker.trackCitySelected(userCity)

                }
            }
        }
    }

    companion object {
        /**
         * Preference key read by animateHint and written by onActivityResult.
         */
        private var tutorialDoneKey = "is_tutorial_done"
        fun createFragment(): MyCityRSSNewsFragment {
            return MyCityRSSNewsFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
