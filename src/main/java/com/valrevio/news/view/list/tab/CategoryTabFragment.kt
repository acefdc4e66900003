/*
 * Shows the child categories of one category as swipeable tabs. onCreate reads the category id
 * from the arguments that newInstance sets and observes the view model's LiveData. Each non-empty
 * emission builds a new pager adapter, attaches it to the ViewPager and TabLayout, and gives every
 * tab a custom title view. A category with no links opens the city news page, and any other
 * category opens an RSS news page for its id. Each page selection is reported to analytics by its
 * title.
 */
package com.valrevio.news.view.list.tab

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.androidlive.news.marathi.R
import com.google.android.material.tabs.TabLayout
import com.valrevio.news.ResourceIds
import com.valrevio.news.model.RssCategory
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsFragment
import com.valrevio.news.view.list.repository.RssNewsFragment

class CategoryTabFragment : Fragment() {

    /**
     * Lazy, so the view model is first fetched in onCreate and is scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProviders.of(this)[CategoryDataViewModel::class.java] }

    private var hostActivity: AppCompatActivity? = null

    private var pagerAdapter: CategoryPagerAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            hostActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment is created without arguments or without this key, so
        // create it through newInstance.
        val categoryId = arguments?.getString(AppConfig.getCategoryIdKey())!!
        // Nothing is observed when loadCategories returns null. LiveData delivers only once the
        // fragment is started, which comes after its view exists, so the observer's view lookups
        // can find the pager.
        viewModel.loadCategories(categoryId)
            ?.observe(this, categoriesObserver)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // The title may be null and is passed on as it is.
            AnalyticsTracker.trackChildTab(pagerAdapter?.getPageTitle(position)?.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goole_tab, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val categoriesObserver =
        Observer<List<RssCategory>> {
            // A null or empty list leaves any current pager and tabs unchanged.
            if (it?.isNotEmpty() == true) {
                // Pages go in the child fragment manager because they are nested inside this
                // fragment.
                pagerAdapter = CategoryPagerAdapter(childFragmentManager, it)
                val viewPager = view?.findViewById<ViewPager>(ResourceIds.Id.container)
                viewPager?.let {
                    it.adapter = pagerAdapter

                    val tabLayout: TabLayout? = view?.findViewById(ResourceIds.Id.tabs)
                    tabLayout?.let { tl ->
                        tl.setupWithViewPager(it)
                        // setupWithViewPager creates one tab per page, and this loop then replaces
                        // each tab's view with the item_tab layout.
                        for (i in 0 until tl.tabCount) {
                            tl.getTabAt(i)?.customView = pagerAdapter?.createTabView(i)
                        }
                    }
                    // Removing before adding keeps one registration across repeated emissions, so
                    // each selection is tracked once.
                    it.removeOnPageChangeListener(pageChangeListener)
                    it.addOnPageChangeListener(pageChangeListener)
                }
            }
        }

    inner class CategoryPagerAdapter(
        supportFragmentManager: FragmentManager,
        private val categories: List<RssCategory>?
    ) :
        FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            val category = categories!![position]

            // For example, a category whose links list is empty gets the city news page, and its
            // rssCategoryId is not used.
            return if (category.links.isEmpty()) {
                MyCityRSSNewsFragment.createFragment()
            } else {
                RssNewsFragment.newInstance(category.rssCategoryId)
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories?.get(position)?.displayName
        }

        // Pages are kept by category, so a new list never reuses another category's page.
        override fun getItemId(position: Int): Long {
            return categories!![position].rssCategoryId.hashCode().toLong()
        }

        override fun getCount(): Int {
            return categories!!.size
        }

        /**
         * Inflated without a parent; setting it as the tab's customView attaches it, and its text
         * is the same title that getPageTitle returns.
         */
        fun createTabView(i: Int): View {
            val inflater = LayoutInflater.from(requireContext())
            val tabView = inflater.inflate(R.layout.item_tab, null)
            tabView.findViewById<TextView>(R.id.textView).text = getPageTitle(i)
            return tabView
        }
    }

    companion object {
        /**
         * selectTab is stored in the arguments next to the category id, which onCreate requires.
         */
        fun newInstance(categoryId: String, selectTab: Boolean): CategoryTabFragment {
            val fragment = CategoryTabFragment()
            val args = Bundle()
            args.putString(AppConfig.getCategoryIdKey(), categoryId)
            args.putBoolean(AppConfig.getSelectTabKey(), selectTab)
            fragment.arguments = args
            return fragment
        }
    }
}
