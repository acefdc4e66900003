/*
 * Shows news categories as swipeable tabs, a left drawer menu read from a local database, and
 * routes incoming intents such as notification taps, deep links and store links. onCreate must
 * create mJob before the first launch because coroutineContext reads it; it then watches the view
 * model's category list, and each non-empty list rebuilds the pager, the tab views and the page
 * listener. One main-thread coroutine loads and sorts the drawer items off the main thread and
 * wires up the drawer. If the device is offline, that coroutine shows a dialog and stops, so
 * intent handling and the update check run only when connected. onNewIntent reuses processIntent,
 * and onDestroy cancels mJob, which ends every coroutine started in this activity's own scope.
 */
package com.valrevio.news.view

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidlive.news.marathi.R
import com.google.android.material.tabs.TabLayout
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.AdsUtil.NativeAdManagerFacade
import com.valrevio.news.ResourceIds
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.AppUpdate
import com.valrevio.news.model.Category
import com.valrevio.news.model.DrawerMenuItem
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.DialogCallback
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.Util
import com.valrevio.news.view.detail.DetailFragment
import com.valrevio.news.view.detail.PlaceholderFragment
import com.valrevio.news.view.detail.customtab.CustomTabHelper
import com.valrevio.news.view.detail.customtab.DefaultCustomTabCallback
import com.valrevio.news.view.list.adapters.LeftDrawerAdapter
import com.valrevio.news.view.list.tab.CategoryTabFragment
import com.valrevio.news.view.list.favoritelist.FavoriteFeedListActivity
import com.valrevio.news.view.list.home.HomeListFragment
import com.valrevio.news.view.list.mycityrssnewslist.MyCityRSSNewsActivity
import com.valrevio.news.view.list.newssearch.NewsSearchActivity
import com.valrevio.news.view.list.notificationlist.NotificationActivity
import com.valrevio.news.view.list.trendinglist.TrendingFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HomeActivity : CustomTabActivity(), NewsItemCallback, CoroutineScope {

    /**
     * Parent job of this activity's scope: it is assigned in onCreate and cancelled in onDestroy.
     */
    private lateinit var mJob: Job

    /**
     * Stays null until the onCreate coroutine finishes; it then holds the drawer entries sorted by
     * ascending order.
     */
    private var menuItems: List<DrawerMenuItem>? = null

    /**
     * Main dispatcher, so launch bodies touch views on the UI thread; database reads switch to
     * Default explicitly through async.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.Main

    private lateinit var homeLeftMenuAdapter: LeftDrawerAdapter

    /**
     * Replaced on each non-empty category emission; pageChangeListener reads titles from whichever
     * adapter is current.
     */
    private var pagerAdapter: MainPagerAdapter? = null

    /**
     * Opened on first access; only onPrepareOptionsMenu uses it, for the notification table.
     */
    private val appDatabase by lazy {
        AppDatabase.getDatabase(this)
    }

    /**
     * Opened on first access; holds the drawer menu and force-update tables, which are read on
     * Dispatchers.Default.
     */
    private val appDatabaseNew by lazy {
        AppDatabaseNew.getDatabase(this)
    }

    /**
     * Scoped to this activity, so the same view model and its data survive configuration changes.
     */
    private val homeCategoryDataViewModel by lazy {
        ViewModelProviders.of(this).get(NewsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<BannerAdLayout>(ResourceIds.Id.ad).loadBannerList(AdConstants.typeOne)
        // Must run before launch below: coroutineContext reads this lateinit field, and it would
        // throw if the field were still unset.
        mJob = Job()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The returned instance is not kept.
        NativeAdManagerFacade.getInstance()

        // Runs on every emission; a null or empty list leaves the current pager and tabs
        // untouched.
        homeCategoryDataViewModel.getNewsList()?.observe(this, Observer { categories ->
            if (!categories.isNullOrEmpty()) {
                pagerAdapter = MainPagerAdapter(supportFragmentManager, categories)
                findViewById<ViewPager>(ResourceIds.Id.container).adapter = pagerAdapter
                findViewById<TabLayout>(ResourceIds.Id.tabs).setupWithViewPager(findViewById(ResourceIds.Id.container))
                // Custom tab views are applied after setupWithViewPager, because that call
                // repopulates the tabs from the adapter's titles.
                for (i in 0 until findViewById<TabLayout>(ResourceIds.Id.tabs).tabCount) {
                    val tab = findViewById<TabLayout>(ResourceIds.Id.tabs).getTabAt(i)
                    tab?.customView = pagerAdapter?.createTabView(i)
                }
                // Removing before adding keeps exactly one listener when the list is emitted more
                // than once, so tab selections are not tracked twice.
                findViewById<ViewPager>(ResourceIds.Id.container).removeOnPageChangeListener(pageChangeListener)
                findViewById<ViewPager>(ResourceIds.Id.container).addOnPageChangeListener(pageChangeListener)
            }
        })


        launch {

            // The query and sort run on Default; if the DAO result is null, menuItems stays null
            // and the adapter receives null.
            menuItems = async(Dispatchers.Default) {
                appDatabaseNew?.getMenuDao()?.getAll()?.sortedWith(
                    MenuOrderComparator()
                )
            }.await()

            // Links the toolbar's hamburger icon to the drawer; syncState makes the icon match the
            // drawer's current open or closed state.
            val toggle = ActionBarDrawerToggle(
                this@HomeActivity, findViewById(ResourceIds.Id.drawerLayout),
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )


            findViewById<DrawerLayout>(ResourceIds.Id.drawerLayout)?.addDrawerListener(toggle)
            toggle.syncState()

            // This activity is passed as the NewsItemCallback, so drawer taps arrive in
            // onNewsItemSelected.
            homeLeftMenuAdapter = LeftDrawerAdapter(menuItems, this@HomeActivity)
            // The orientation comes from a fresh LinearLayoutManager, which defaults to vertical,
            // matching the list's own layout manager.
            val dividerItemDecoration =
                DividerItemDecoration(
                    findViewById<RecyclerView>(ResourceIds.Id.recyclerview_left_menu).context,
                    LinearLayoutManager(this@HomeActivity).orientation
                )

            findViewById<RecyclerView>(ResourceIds.Id.recyclerview_left_menu).layoutManager =
                LinearLayoutManager(this@HomeActivity)
            findViewById<RecyclerView>(ResourceIds.Id.recyclerview_left_menu).addItemDecoration(
                dividerItemDecoration
            )

            findViewById<RecyclerView>(ResourceIds.Id.recyclerview_left_menu).adapter =
                homeLeftMenuAdapter

            // The drawer is already usable here; when offline, returning ends the coroutine, so
            // processIntent and the update prompt are skipped for this launch.
            if (!Util.isNetworkConnected(this@HomeActivity)) {
                DialogHelper.showDialog(
                    this@HomeActivity,
                    "",
                    resources.getString(R.string.no_network_connection),
                    resources.getString(R.string.close),
                    null,
                    null
                )
                return@launch
            }

            // Handles the intent that started the activity; later intents come through
            // onNewIntent.
            processIntent(intent)

            // Only the first stored row is used; an empty or null result shows no dialog.
            val forceUpdate =
                async(Dispatchers.Default) { appDatabaseNew?.getForceUpdateDao()?.getAll() }

            forceUpdate.await()?.takeIf { it.isNotEmpty() }?.let { showUpdateDialog(it[0]) }
        }


    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processIntent(intent)
    }

    /**
     * Reads the "url" extra and takes one of three paths: a store listing link opens the store, a
     * notification opens the city screen or the URL, and any other non-blank URL is opened as a
     * deep link. An exception anywhere in the block is caught and ignored.
     */
    private fun processIntent(intent: Intent) {
        try {
            val url: String? = intent.getStringExtra("url")

            if (!TextUtils.isEmpty(url) && url!!.contains("https://play.google.com/store/apps/details?id=")) {
                try {
                    val sanitizer = UrlQuerySanitizer()
                    sanitizer.allowUnregisteredParamaters = true
                    sanitizer.parseUrl(url)
                    val appPackageName = sanitizer.getValue("id")
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // No activity handles the market scheme, so the original https link is opened
                    // instead.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                }
                // Store links stop here, so they are never also tracked as notification clicks or
                // deep links.
                return
            }

            // A notification with a null or blank URL leads to the city news list; one with a URL
            // opens that URL. Each case logs a different event.
            if (intent.getBooleanExtra("from_notification", false)) {
                if (url == null || url.isBlank()) {
                    startActivity(Intent(this, MyCityRSSNewsActivity::class.java))
                    AnalyticsTracker.trackAppNotification("CITY_NOTIFICATION_CLICK")
                } else {
                    NavigationUtil.openUrl(this, url)
                    AnalyticsTracker.trackAppNotification("NOTIFICATION_CLICK")
                }
            } else if (!url.isNullOrBlank()) {
                // Plain deep link with no notification flag; the URL itself is sent to analytics.
                NavigationUtil.openUrl(this, url)
                AnalyticsTracker.trackDeepLink(url)
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Back first closes an open drawer; otherwise it asks through the exit dialog rather than
     * finishing at once.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(ResourceIds.Id.drawerLayout)?.isDrawerOpen(GravityCompat.START)!!) {
            findViewById<DrawerLayout>(ResourceIds.Id.drawerLayout)?.closeDrawer(GravityCompat.START)
        } else {
            showExitDialog()
        }
    }

    /**
     * Dispatches on menuId: "checkforupdate" and "rate" both open the store listing, and the three
     * web entries open the item's own URL in a custom tab. A null item or an unknown id does
     * nothing, but the drawer is still closed below.
     */
    override fun onNewsItemSelected(newsMenuItem: DrawerMenuItem?) {
        when (newsMenuItem?.menuId) {
            "checkforupdate" -> {
                openMarket()
            }
            "rate" -> {
                openMarket()
            }
            "feedback" -> {
                openFeedbackScreen()
            }
            "share" -> {
                shareApp()
            }
            "settings" -> {
                openSettings()
            }
            "close" -> {
                showExitDialog()
            }

            "web1" -> {
                openCustomTab(newsMenuItem?.url)
            }
            "web2" -> {
                openCustomTab(newsMenuItem?.url)
            }
            "web3" -> {
                openCustomTab(newsMenuItem?.url)
            }
        }
        if (findViewById<DrawerLayout>(ResourceIds.Id.drawerLayout)?.isDrawerOpen(GravityCompat.START)!!) {
            findViewById<DrawerLayout>(ResourceIds.Id.drawerLayout)?.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Styles the custom tab: white toolbar, black secondary toolbar, visible page title and a URL
     * bar that hides on scroll. The back-arrow bitmap is made on Default in a new scope not tied
     * to mJob, then the tab is built and opened on Main.
     */
    private fun openCustomTab(url: String?) {
        val customTabsIntent = CustomTabsIntent.Builder()
        customTabsIntent.setToolbarColor(
            ContextCompat.getColor(
                this@HomeActivity,
                R.color.white
            )
        )
        customTabsIntent.setSecondaryToolbarColor(
            ContextCompat.getColor(
                this@HomeActivity,
                R.color.black
            )
        )
        customTabsIntent.setShowTitle(true)
        customTabsIntent.enableUrlBarHiding()
        CoroutineScope(Dispatchers.Default).launch {
            val icon = async(Dispatchers.Default) {
                NavigationUtil.Companion.drawableToBitmap(
                    this@HomeActivity,
                    R.drawable.ic_arrow_back_black_24dp
                )
            }.await()

            launch(Dispatchers.Main) {
                // The close icon has to be set on the builder before build, which the next line
                // does.
                customTabsIntent.setCloseButtonIcon(icon)
                val customTabsIntent = customTabsIntent.build()
                CustomTabHelper.openCustomTab(
                    this@HomeActivity,
                    customTabsIntent,
                    Uri.parse(url?.trim()),
                    DefaultCustomTabCallback()
                )
            }
        }
    }

    /**
     * Checks connectivity first; when offline it shows the same dialog as onCreate and does not
     * open the feedback screen.
     */
    private fun openFeedbackScreen() {
        if (!Util.isNetworkConnected(this)) {
            DialogHelper.showDialog(
                this,
                "",
                resources.getString(R.string.no_network_connection),
                resources.getString(R.string.close),
                null,
                null
            )
            return
        }
        startActivity(
            Intent(this, FeedbackActivity::class.java)
        )
    }

    private fun openSettings() {
        startActivity(
            Intent(this, SettingsActivity::class.java)
        )
    }

    /**
     * Opens this app's own store listing, trying the market scheme first and falling back to the
     * https page when no activity handles it.
     */
    private fun openMarket() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    private fun shareApp() {
        // The link is built from this app's package name, so it follows the build's application
        // id.
        val appLink = "https://play.google.com/store/apps/details?id=$packageName"
        val message = getString(R.string.app_share_message)
        Util.shareLink(this, "APP", appLink, message, null, null)
    }

    /**
     * Offers three buttons: rate opens the store and only dismisses, leaving the activity running;
     * cancel only dismisses; exit dismisses and then finishes the activity.
     */
    private fun showExitDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.app_exit_dialog)
        dialog.findViewById<View>(R.id.textViewCancelRate).setOnClickListener {
            openMarket()
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.textViewCancelButton).setOnClickListener { dialog.dismiss() }

        dialog.findViewById<View>(R.id.textViewExitButton).setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Shown only when the notification table has at least one row; the query runs on the
        // calling thread each time the menu is prepared.
        menu.findItem(R.id.action_notification)
            .isVisible = !appDatabase?.getNotificationDao()?.getAll().isNullOrEmpty()
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Each matching id opens its screen, and the result always comes from the superclass call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_bookmark) {
            startActivity(Intent(this, FavoriteFeedListActivity::class.java))
        }

        if (item.itemId == R.id.action_notification) {
            startActivity(Intent(this, NotificationActivity::class.java))
        }

        if (item.itemId == R.id.action_search) {
            startActivity(Intent(this, NewsSearchActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null update, or one whose version list excludes this device, shows nothing.
     */
    private fun showUpdateDialog(appUpdate: AppUpdate?) {
        if (appUpdate == null) return
        // The dialog is shown only when androidVersionList contains the device's SDK version. The
        // same number is appended to every event name, e.g. UPDATE_DIALOG_IMPRESSION_22.
        if (appUpdate.androidVersionList.contains(Build.VERSION.SDK_INT)) {
            AnalyticsTracker.trackAppUpdate("UPDATE_DIALOG_IMPRESSION_${Build.VERSION.SDK_INT}")
            DialogHelper.showDialog(
                this,
                getString(R.string.app_name), appUpdate.message!!,
                getString(R.string.update),
                if (appUpdate.forceUpdate == 1) "" else getString(R.string.not_thistime),
                object :
                    DialogCallback {
                    override fun onNegative() {
                        AnalyticsTracker.trackAppUpdate("UPDATE_DIALOG_CANCEL_${Build.VERSION.SDK_INT}")
                    }

                    override fun onPositive() {
                        AnalyticsTracker.trackAppUpdate("UPDATE_DIALOG_UPDATE_${Build.VERSION.SDK_INT}")
                        val appPackageName = packageName
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appPackageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                                )
                            )
                        }
                        // After opening the store, the activity finishes on both the market and
                        // the https path.
                        finish()
                    }
                }
            )
        }
    }

    /**
     * Inner, so createTabView can use the activity as the inflation context. Each category type is
     * matched ignoring case; for example, "RSS_News" gives a CategoryTabFragment, whose flag is
     * true only at position 0. Unknown types get a PlaceholderFragment.
     */
    inner class MainPagerAdapter(supportFragmentManager: FragmentManager, private val categories: List<Category>?) :
        FragmentPagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            // The adapter is only built with a non-empty list from the observer, so categories is
            // set here.
            val category = categories!![position]
            return when {
                category.type.equals("grid_text", true) -> {
                    TrendingFragment.newInstance(category.categoryId)
                }
                category.type.equals("static_page", true) -> {
                    DetailFragment.newInstance(category.categoryId)
                }
                category.type.equals("rss_news", true) -> {
                    CategoryTabFragment.newInstance(category.categoryId, position == 0)
                }
                category.type.equals("web_link", true) -> {
                    HomeListFragment.newInstance(category.categoryId)
                }
                else -> {
                    PlaceholderFragment()
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories?.get(position)?.categoryName
        }

        // Pages are kept by category, so a new list never reuses another category's page.
        override fun getItemId(position: Int): Long {
            return categories!![position].categoryId.hashCode().toLong()
        }

        override fun getCount(): Int {
            return categories!!.size
        }

        /**
         * Inflated with no parent, so the layout root's XML layout params are not applied; the
         * text is the same title the tab would show.
         */
        fun createTabView(position: Int): View {
            val tabView = LayoutInflater.from(this@HomeActivity)
                .inflate(R.layout.item_parrent_tab, null)
            tabView.findViewById<TextView>(R.id.textView).text = getPageTitle(position)
            return tabView
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes onPrepareOptionsMenu run again, so the notification icon matches the table after
        // returning from another screen.
        invalidateOptionsMenu()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines in this scope, such as the menu load or the update check if they are
        // still running; the custom-tab scope is separate.
        mJob.cancel()
    }

    /**
     * A property initializer, so it already exists during construction, before onCreate's observer
     * registers it. Only onPageSelected acts: it reports the selected tab's title.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            AnalyticsTracker.trackParentTab(pagerAdapter?.getPageTitle(position)?.toString())
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * Sorts drawer items in ascending order of their order field; compareValues also accepts
     * nullable values and puts nulls first.
     */
    class MenuOrderComparator : Comparator<DrawerMenuItem> {
        override fun compare(first: DrawerMenuItem, second: DrawerMenuItem): Int {
            return compareValues(first.order, second.order)
        }
    }
}
