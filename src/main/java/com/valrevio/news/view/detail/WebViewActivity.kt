/*
 * Shows one article url in a web view with a toolbar, a banner ad and a menu for bookmarking,
 * sharing, refreshing and sending a notification. onCreate configures the ObservableWebView and
 * sets the header from the passed title or the url's host. It then calls loadPage, which may route
 * the url through the googleweblight proxy. Downloads the page starts go through
 * DownloadStartListener; on API 23 and up it asks for storage permission first, and
 * onRequestPermissionsResult resumes with the saved downloadUrl. Bookmarking injects a script and
 * waits for the page to call setData through the appOG interface, with bookmarkUrl tying that one
 * call to the menu tap. Scrolling up hides the action bar and scrolling down shows it again.
 */
package com.valrevio.news.view.detail

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.crashlytics.android.Crashlytics
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.OgMetaScripts
import com.valrevio.news.ResourceIds
import com.valrevio.news.VCHApplication
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.db.dao.FavoriteDao
import com.valrevio.news.model.Favorite
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.DialogCallback
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.Util
import com.valrevio.news.view.scroll.ObservableWebView
import com.valrevio.news.view.scroll.ScrollCallbacks
import com.valrevio.news.view.scroll.ScrollDirection
import com.valrevio.news.view2.showToast

import java.io.File
import java.net.URL

/**
 * Implements ScrollCallbacks so the ObservableWebView reports scrolling back here; only direction
 * changes cause any action.
 */
class WebViewActivity : AppCompatActivity(), ScrollCallbacks {
    /**
     * The address from the intent extra "url". It stays the original address even when loadPage
     * loads the proxy form, and setData falls back to it.
     */
    private var url: String? = null
    /**
     * Kept across the permission request so that onRequestPermissionsResult can start the same
     * download after a grant.
     */
    private var downloadUrl: String? = null
    /**
     * ogTitle, ogImage and ogUrl are filled only by setData; the notification item reads the first
     * two, which are null until a bookmark has been saved.
     */
    private var ogTitle: String? = null
    private var ogImage: String? = null
    private var ogUrl: String? = null
    /**
     * Set just before the metadata script is injected and cleared by setData; non-null means a
     * bookmark request is waiting for its callback.
     */
    private var bookmarkUrl: String? = null

    /**
     * Resolved on first use and then reused. If getDatabase returns null, lookups see no favorite
     * and inserts and deletes do nothing.
     */
    private val favoriteDao: FavoriteDao? by lazy { AppDatabase.getDatabase(this)?.getFavoriteDao() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.Id.toolbar))
        val actionBar = supportActionBar
        // The !! relies on setSupportActionBar having just installed the toolbar as the action
        // bar.
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)

        // Routes scroll events to this activity's ScrollCallbacks methods, including
        // onScrollDirectionChanged.
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setScrollViewCallbacks(this)
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.isScrollbarFadingEnabled = true

        // Page JavaScript sees this activity as appOG, and only methods marked
        // @JavascriptInterface, here setData, are callable from it.
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.addJavascriptInterface(this, "appOG")
        // Together with overview mode and wide viewport below, the minimal initial scale starts
        // the page zoomed out to its full width.
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setInitialScale(1)

        val settings = findViewById<ObservableWebView>(ResourceIds.Id.webview)?.getSettings()
        settings?.setJavaScriptEnabled(true)
        settings?.setLoadWithOverviewMode(true)
        settings?.setBuiltInZoomControls(true)
        settings?.setSupportZoom(true)
        settings?.setDisplayZoomControls(false)
        // File access is off here and file-URL cross access is off below, so loaded pages get no
        // file: access through these settings.
        settings?.setAllowFileAccess(false)
        settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        settings?.setAppCacheEnabled(true)
        settings?.setUseWideViewPort(true)
        settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        settings?.setDomStorageEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings?.setAllowUniversalAccessFromFileURLs(false)
            settings?.setAllowFileAccessFromFileURLs(false)
        }

        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setWebViewClient(
            CustomWebViewClient()
        )
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setWebChromeClient(
            CustomWebChromeClient()
        )
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setDownloadListener(
            DownloadStartListener()
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewById<ObservableWebView>(ResourceIds.Id.webview)?.setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                null
            )
        }

        // A missing extra leaves url null; getHost then returns "unknown" because URL() throws.
        url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        val hostname = findViewById<TextView>(ResourceIds.Id.hostName)

        // Fall back to the page's host when no title was passed
        if (title == null || title.isBlank()) {
            hostname.text = getHost(url)
        } else {
            hostname.text = title
        }
        loadPage()
        findViewById<BannerAdLayout>(ResourceIds.Id.ad).loadBannerList(AdConstants.typeTwo)
    }

    // The bookmark key is the whole url, so distinct pages never share one
    fun filterLetters(path: String?): String? {
        return try {
            path?.trim()
        } catch (e: Exception) {
            null
        }
    }

    private fun loadPage() {
        var pageUrl = url
        // Pages other than e-papers go through the Web Light proxy when enabled
        if (!url?.toLowerCase()?.contains("epaper")!!) {
            // VCHApplication.analytics must already be set when a page loads, or the !! throws.
            if (VCHApplication.analytics!!.isReady) {
                pageUrl = "http://googleweblight.com/?lite_url=" + Uri.encode(url)
            }
        }
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.loadUrl(pageUrl)
    }

    override fun onResume() {
        super.onResume()
        // Forwarding onResume and onPause lets the WebView resume and pause its own work together
        // with the activity.
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<ObservableWebView>(ResourceIds.Id.webview)?.destroy()
    }

    override fun onBackPressed() {
        // Back walks the WebView history only while the WebView has focus and can go back;
        // otherwise it closes the activity.
        if (findViewById<ObservableWebView>(ResourceIds.Id.webview).isFocused && findViewById<ObservableWebView>(
                ResourceIds.Id.webview
            ).canGoBack()
        ) {
            findViewById<ObservableWebView>(ResourceIds.Id.webview)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun shareUrl(url: String) {
        val actualUrl: String = try {
            if (url.contains("googleweblight")) Uri.parse(url)
                .getQueryParameter("lite_url") else url
        } catch (e: Exception) {
            Crashlytics.logException(e)
            url
        }

        val subject = getString(R.string.news_share_message)
        Util.shareLink(this, "NEWS", actualUrl, subject, null, null)
    }

    private fun getHost(url: String?): String {
        try {
            return URL(url).host
        } catch (e: Exception) {
            return "unknown"
        }
    }

    private fun hasStoragePermission(): Boolean {
        // The permission must be granted before downloadFile writes into the shared storage
        // folder.
        return ContextCompat.checkSelfPermission(
            this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestStoragePermission(requestCode: Int) {
        // When a rationale is advised, only the toast is shown and no request is made, so this
        // download does not start until the user grants the permission in settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            Toast.makeText(
                this,
                "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                requestCode
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant starts the download stored in downloadUrl by the listener; a denial leaves it
        // unstarted.
        if (requestCode == storagePermissionRequest) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(downloadUrl)
            }
        } else if (requestCode == otherPermissionRequest) {
            if (grantResults.isNotEmpty()) {
                val accepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    private fun downloadFile(downloadUrl: String?) {
        val fileName = URLUtil.guessFileName(downloadUrl, null, null)
        // Files land in a PDF_Download folder at the external storage root; mkdirs returns false
        // and changes nothing when the folder already exists.
        val storagePath = File(Environment.getExternalStorageDirectory().toString(), "PDF_Download")
        storagePath.mkdirs()
        val file = File(storagePath, fileName)

        val manager = applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(downloadUrl)
        // Only http and https urls can be downloaded; a blob or data url is refused
        val req = try {
            // The DownloadManager.Request constructor throws IllegalArgumentException for schemes
            // other than http and https.
            DownloadManager.Request(uri)
        } catch (e: IllegalArgumentException) {
            Util.showSnackbar(this, "Can't download this file")
            return
        }
        // Wifi, mobile and roaming are all allowed, so the download is not held back for a network
        // type.
        req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        req.setAllowedOverRoaming(true)
        req.setTitle("Downloading " + fileName)
        req.setVisibleInDownloadsUi(true)
        req.setDestinationUri(Uri.fromFile(file))
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        Util.showSnackbar(this, "Downloading...\nSaving in " + file.path)
        // The system DownloadManager runs the request outside this activity, and the notification
        // stays visible after completion.
        manager.enqueue(req)
    }

    private inner class DownloadStartListener : DownloadListener {
        /**
         * Runtime permission exists only from API 23 (M); earlier releases grant it at install, so
         * the download starts at once.
         */
        override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            downloadUrl = url
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermission()) {
                    downloadFile(downloadUrl)
                } else {
                    requestStoragePermission(storagePermissionRequest)
                }
            } else {
                downloadFile(downloadUrl)
            }
        }
    }

    /**
     * Both overrides return false, so the WebView loads every link itself and navigation stays
     * inside this activity.
     */
    inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: WebResourceRequest?): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The percentage text and the bar show for each new page and hide in onPageFinished,
            // while onProgressChanged below fills them in.
            findViewById<TextView>(ResourceIds.Id.progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(ResourceIds.Id.pb).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            findViewById<TextView>(ResourceIds.Id.progress).visibility = View.GONE
            findViewById<ProgressBar>(ResourceIds.Id.pb).visibility = View.GONE
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // onReceivedTitle can fire more than once for a page, and each title it reports is
            // passed to trackNewsRead.
            AnalyticsTracker.trackNewsRead(title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            try {
                findViewById<ProgressBar>(ResourceIds.Id.pb).progress = newProgress
                // For example, progress 45 shows the text "45%"; a missing view throws and the
                // catch skips the update.
                findViewById<TextView>(ResourceIds.Id.progress).text = "$newProgress%"
            } catch (ignored: Exception) {
            }

        }
    }

    override fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean) {

    }

    override fun onDownMotionEvent() {

    }

    override fun onScrollDirectionChanged(direction: ScrollDirection) {
        // UP hides the action bar and DOWN shows it; the isShowing checks call hide or show only
        // when the state actually changes.
        val ab = supportActionBar
        if (ab != null) {
            if (direction == ScrollDirection.UP) {
                if (ab.isShowing) {
                    ab.hide()
                }
            } else if (direction == ScrollDirection.DOWN) {
                if (!ab.isShowing) {
                    ab.show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if ("P".equals("P", ignoreCase = true)) {
            menuInflater.inflate(R.menu.webview_menu, menu)
        } else {
            menuInflater.inflate(R.menu.webview_menu_notification, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Runs after each invalidateOptionsMenu call, so the icon follows the current page. It
        // shows ic_favorite when a favorite exists for the trimmed url and ic_unfavorite
        // otherwise; a null page url leaves the icon as it is.
        val item = menu?.findItem(R.id.action_bookmark)
        if (item != null) {
            val webView = findViewById<ObservableWebView>(ResourceIds.Id.webview)
            filterLetters(webView.url)?.let {
                if (favoriteDao?.getFavorite(it) == null) {
                    item.setIcon(R.drawable.ic_unfavorite);
                } else {
                    item.setIcon(R.drawable.ic_favorite);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_notification -> {
                val webView = findViewById<ObservableWebView>(ResourceIds.Id.webview)
                // ogTitle and ogImage are null until setData has run, and the string template then
                // inserts the text null; if no app handles the notification scheme, the catch
                // shows a snackbar.
                val pageUrl = webView.url
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("notification://send_notification?topic=com.androidlive.news.marathi&title=$ogTitle&url=$pageUrl&imageUrl=$ogImage")
                )
                try {
                    startActivity(browserIntent)
                } catch (e: Exception) {
                    Util.showSnackbar(this, "FCM not found")
                }
                return true
            }
            R.id.action_bookmark -> {
                val webView = findViewById<ObservableWebView>(ResourceIds.Id.webview)
                val bookmark = filterLetters(webView.url)
                if (bookmark != null) {
                    if (favoriteDao?.getFavorite(bookmark) == null) {
                        // Nothing is saved here: loadUrl runs OgMetaScripts.script in the page,
                        // and the insert waits for a setData call through appOG, which bookmarkUrl
                        // now lets through.
                        bookmarkUrl = bookmark
                        webView.loadUrl(OgMetaScripts.script)
                    } else {
                        // For a page that is already saved, only onPositive deletes the row and
                        // refreshes the icon; onNegative keeps it.
                        DialogHelper.showDialog(
                            this,
                            "",
                            "Delete Bookmark?",
                            "Yes",
                            "No",
                            object : DialogCallback {
                                override fun onPositive() {
                                    favoriteDao?.deleteById(bookmark)
                                    invalidateOptionsMenu()
                                }

                                override fun onNegative() {
                                }
                            })
                    }
                    // This refresh runs before the dialog is answered or setData is called, so the
                    // icon only changes on the later invalidateOptionsMenu in onPositive or
                    // setData.
                    invalidateOptionsMenu()
                }
                return true
            }
            R.id.action_refresh -> {
                // Reloads the url from the intent through loadPage, not the page currently shown,
                // so any navigation inside the WebView is dropped.
                loadPage()
                return true
            }
            R.id.action_share -> {
                val wv = findViewById<ObservableWebView>(ResourceIds.Id.webview)
                wv?.let {
                    // The current WebView url may be the proxy form; shareUrl turns it back into
                    // the original link.
                    val url = wv.url
                    url?.let { shareUrl(it) }
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // Every close that goes through finish(), including the home item, gets the "back"
        // transition.
        Util.applyTransition(this, "back")
    }

    // Only a bookmark the user asked for is stored, once: a page's own call is ignored
    @JavascriptInterface
    fun setData(strTitle: String, strImage: String, strUrl: String) {
        val bookmark = bookmarkUrl ?: return
        bookmarkUrl = null
        ogTitle = strTitle
        ogImage = strImage
        ogUrl = strUrl
        // An og url without "http", such as a relative path or an empty string, is replaced by the
        // url this activity was opened with.
        if (!ogUrl!!.contains("http")) {
            ogUrl = url
        }
        // The key is the trimmed page url captured at tap time, not ogUrl, so onPrepareOptionsMenu
        // finds the row with the same filterLetters value.
        favoriteDao?.insert(Favorite(bookmark, ogTitle, ogUrl, ogImage))
        showToast("Saved to Bookmark", Toast.LENGTH_LONG)
        invalidateOptionsMenu()
    }

    companion object {
        /**
         * Request codes matched in onRequestPermissionsResult; they only need to differ from each
         * other.
         */
        private var storagePermissionRequest = 1111
        private var otherPermissionRequest = 1112
    }
}
