/*
 * Shows the web page stored for one category inside a fragment. newInstance puts the category id
 * in the arguments, onAttach keeps the host activity, and onViewCreated sets up the WebView, reads
 * the stored links for that id from AppDatabaseNew and loads the first one. Taps on links in that
 * page reach DetailWebViewClient, which sends store links to the market app and every other link
 * to NavigationUtil, while ProgressChromeClient fills the progress bar. All views are found
 * through findCachedView, whose map onDestroyView empties so a recreated view hierarchy is
 * searched afresh.
 */
package com.valrevio.news.view.detail

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.NavigationUtil

/**
 * Loads the first stored link for the category into a WebView and sends any link tapped on that
 * page out of the WebView.
 */
class DetailFragment : Fragment() {
    /**
     * Lateinit and read without a check: if onAttach left it unset, reading it throws
     * UninitializedPropertyAccessException. The try blocks in onViewCreated and in the link
     * handlers catch that, which gives an empty page or a false return.
     */
    private lateinit var mContext: AppCompatActivity
    /**
     * The link passed to loadUrl in onViewCreated; it stays null when no row or no link was found.
     */
    private var currentUrl: String? = null

    companion object {
        /**
         * The category id goes into the arguments so it survives fragment recreation;
         * onViewCreated reads it back with the same key.
         */
        fun newInstance(catId: String): DetailFragment {
            val infoFragment = DetailFragment()
            val args = Bundle()
            args.putString(AppConfig.getCategoryIdKey(), catId)
            infoFragment.arguments = args
            return infoFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity: mContext is read when loading and when handling
        // links, and stays unset for any other host.
        if (context is AppCompatActivity) {
            this.mContext = context
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first lookup fills the view cache, so the repeated findCachedView calls below return
        // the same WebView; when the layout has none, settings is null and every safe call on it
        // is skipped.
        val settings = (findCachedView(ResourceIds.Id.webview) as WebView?)?.settings
        settings?.javaScriptEnabled = true
        settings?.setBuiltInZoomControls(true)
        settings?.setSupportZoom(true)
        // Built-in zoom keeps pinch zoom working, while displayZoomControls false hides the
        // on-screen zoom buttons.
        settings?.displayZoomControls = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read content from other origins.
            settings?.allowUniversalAccessFromFileURLs = false
        }

        (findCachedView(ResourceIds.Id.webview) as WebView?)?.setWebChromeClient(ProgressChromeClient())
        (findCachedView(ResourceIds.Id.webview) as WebView).setWebViewClient(DetailWebViewClient())

        // Hardware layer from KITKAT, software layer from HONEYCOMB up to KITKAT; older releases
        // keep the default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            (findCachedView(ResourceIds.Id.webview) as WebView?)?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            (findCachedView(ResourceIds.Id.webview) as WebView?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // Any failure while looking up the link leaves the WebView empty without notice.
        try {
            // catId is null when the fragment was built without newInstance, and it is passed on
            // to the DAO as it is.
            val catId = arguments?.getString(AppConfig.getCategoryIdKey())
            // The safe calls turn a null database or DAO into a null webData, which loads nothing.
            val webData = AppDatabaseNew.getDatabase(mContext)?.getWebDataDao()?.getWebData(catId)
            if (webData != null) {
                // Only the first row's link is shown; an empty result loads nothing.
                if (webData.isNotEmpty()) {
                    // A null first element gives a null link through the safe call instead of
                    // throwing at this step.
                    currentUrl = webData.get(0)?.link
                    (findCachedView(ResourceIds.Id.webview) as WebView?)?.loadUrl(currentUrl)
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Both overrides return true on success, so the WebView never follows a link itself and stays
     * on the loaded page.
     */
    inner class DetailWebViewClient : WebViewClient() {
        /**
         * String-based callback that older API levels call; the request-based override below
         * serves newer ones.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            try {
                // Store detail links open the market app, and fall back to the web store page when
                // nothing handles market: URIs. A null url throws here and returns false, leaving
                // the load to the WebView.
                if (url!!.contains("https://play.google.com/store/apps/details?id=")) {
                    val uri = Uri.parse(url)
                    val id = uri.getQueryParameter("id")
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))
                    } catch (anfe: ActivityNotFoundException) {
                        // This fallback sits outside the inner catch, so if it also fails the
                        // outer catch returns false and the WebView loads the url itself.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)))
                    }

                    return true
                } else {
                    // Every other link is handed to NavigationUtil.openUrl with the host activity.
                    NavigationUtil.openUrl(mContext, url)
                }
                return true
            } catch (ex: Exception) {
                return false
            }
        }

        /**
         * Request-based variant for newer API levels, with the same rules as above.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            try {
                // A null request gives a null uri; uri.toString() then yields the text null, which
                // fails the store check and is passed to openUrl.
                val uri = request?.url
                if (uri.toString().contains("https://play.google.com/store/apps/details?id=")) {
                    val id = uri?.getQueryParameter("id")
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)))
                    } catch (anfe: ActivityNotFoundException) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)))
                    }

                    return true
                } else {
                    NavigationUtil.openUrl(mContext, uri.toString())
                }
                return true
            } catch (ex: Exception) {
                return false
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }


    /**
     * Mirrors the WebView's load progress on the pb progress bar.
     */
    inner class ProgressChromeClient : WebChromeClient() {
        /**
         * The bar hides once progress passes 80, not at 100, and nothing shows it again for later
         * loads.
         */
        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            try {
                (findCachedView(ResourceIds.Id.pb) as ProgressBar).progress = progress
                // Progress runs from 0 to 100: at 80 the bar still shows, and at 81 it is hidden.
                if (progress > 80) {
                    (findCachedView(ResourceIds.Id.pb) as ProgressBar).visibility = View.GONE
                }
            } catch (ex: Exception) {
            }
        }
    }

    // cache
    private var viewCache:HashMap<Int, View?>? = null
    /**
     * Empties the map but keeps it, so the next findCachedView refills it from the current view.
     */
    fun clearViewCache(){viewCache?.clear();}
    /**
     * Null lookups are not cached, so a view missing before the layout exists is searched for
     * again on the next call.
     */
    fun findCachedView(viewId:Int):View? = (viewCache ?: HashMap()).also{viewCache=it}[viewId] ?: view?.findViewById<View>(viewId)?.apply{viewCache!![viewId]=this;}
    /**
     * Dropping the cache keeps views from a destroyed hierarchy from being returned after the view
     * is recreated.
     */
    override fun onDestroyView(){super.onDestroyView();clearViewCache()}
}
