/*
 * Opens news content from an activity. A story's description HTML is scanned for linked list
 * items, which either lead straight to the story's link or are offered in a dialog, and every path
 * ends in openUrl. openUrl checks connectivity, builds a Custom Tabs intent, renders its close and
 * share icons to bitmaps on an IO coroutine, then returns to the main thread to attach them and
 * launch the tab through CustomTabHelper. openCategory applies the same connectivity check before
 * starting the feed list for an RSS category.
 */
package com.valrevio.news.util

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Article
import com.valrevio.news.model.RssCategory
import com.valrevio.news.model.Story
import com.valrevio.news.view.detail.customtab.ActionBroadcastReceiver
import com.valrevio.news.view.detail.customtab.CustomTabHelper
import com.valrevio.news.view.detail.customtab.DefaultCustomTabCallback
import com.valrevio.news.view.list.adapters.ListDialogAdapter
import com.valrevio.news.view.list.trendinglist.NewsFeedListActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

class NavigationUtil {
    companion object {

        /**
         * Builds one Article per <li> holding an <a>: link from the anchor's absolute href, title
         * from its text, description from the item's inner HTML. Any parsing exception is
         * swallowed, keeping the items gathered so far. Zero items or exactly one opens the
         * story's own link. Two or more fill a dialog list, e.g. three linked items give three
         * rows.
         */
        internal fun openArticle(appCompatActivity: AppCompatActivity, article: Story) {
            val list = ArrayList<Article>()
            try {
                val doc = Jsoup.parse(article.description)
                val listItems = doc?.select("li")
                if (listItems != null)
                    for (node in listItems) {
                        // An <li> without an <a> is skipped, and parsing goes on with the next.
                        val a = node.select("a").first() ?: continue
                        val link = a.attr("abs:href")
                        val tmpArticle = Article()
                        tmpArticle.link = link
                        tmpArticle.title = a.text()
                        tmpArticle.description = node.html()
                        list.add(tmpArticle)
                    }
            } catch (ignored: Exception) {
            }


            if (list.size != 0)
                if(list.size == 1)
                    openUrl(appCompatActivity, article.link)
                else{
                    val builder = AlertDialog.Builder(appCompatActivity)
                    builder.setCancelable(true)

                    // The only button just dismisses the dialog.
                    builder.setNegativeButton("Close", DismissListener)

                    val dialog = builder.create()
                    // Window features must be requested before the dialog is shown, so this
                    // follows create() but precedes show().
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    val inflater = appCompatActivity.layoutInflater
                    val dialogLayout = inflater.inflate(R.layout.article_list_dialog, null)
                    dialog.setView(dialogLayout)

                    dialogLayout.findViewById<RecyclerView>(ResourceIds.Id.recyclerView).layoutManager = LinearLayoutManager(appCompatActivity)
                    val storyAdapter = ListDialogAdapter(appCompatActivity,ArticleItemClickListener(appCompatActivity))
                    // ArticleItemClickListener casts each clicked item back to Article.
                    storyAdapter.setItems(list)
                    dialogLayout.findViewById<RecyclerView>(ResourceIds.Id.recyclerView).adapter = storyAdapter
                    dialog.show()
                }
            else openUrl(appCompatActivity, article.link)
        }

        /**
         * Stateless singleton shared by every article dialog; it dismisses whichever dialog
         * invoked it.
         */
        private object DismissListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }

        }

        /**
         * Expects each clicked item to be an Article; any other type fails the cast with a
         * ClassCastException.
         */
        class ArticleItemClickListener(val activity: AppCompatActivity) : OnItemClickListener {
            override fun onItemClick(data: Any) {
                val article = data as Article
                openUrl(activity, article.link)
            }
        }

        /**
         * When offline, only an alert with an empty title and a close button is shown, and no tab
         * is opened.
         */
        internal fun openUrl(appCompatActivity: AppCompatActivity, link: String?) {
            if(!Util.isNetworkConnected(appCompatActivity)){
                DialogHelper.showDialog(appCompatActivity,
                    "",
                    appCompatActivity.resources.getString(R.string.no_network_connection),
                    appCompatActivity.resources.getString(R.string.close),null,null)
            }
            else{
                // The URL bar hides on scroll and the page title is shown.
                val customTabsIntent =
                    CustomTabsIntent.Builder().apply {
                        // set toolbar color
                        setToolbarColor(ContextCompat.getColor(appCompatActivity, R.color.bg_toolbar_detail))
                        setSecondaryToolbarColor(ContextCompat.getColor(appCompatActivity, R.color.black))
                        setShowTitle(true)
                        enableUrlBarHiding()
                    }

                // icons are drawn off the main thread, the tab is opened on it
                CoroutineScope(Dispatchers.IO).launch {
                    // Each async is awaited immediately, so the back arrow is drawn fully before
                    // the share icon starts; the two never run in parallel.
                    val backArrowBitmap = async(Dispatchers.IO) { drawableToBitmap(
                        appCompatActivity,
                        R.drawable.ic_arrow_back_black_24dp
                    ) }.await()
                    val shareBitmap = async(Dispatchers.IO) { drawableToBitmap(appCompatActivity,
                        R.drawable.ic_share
                    ) }.await()

                    // The builder is changed and the tab launched only after both bitmaps exist,
                    // on the main thread where starting an activity belongs.
                    launch(Dispatchers.Main) {
                        customTabsIntent.apply {
                            setCloseButtonIcon(backArrowBitmap)
                            // The share button fires a broadcast built with source id 1.
                            setActionButton(
                                shareBitmap, "Share",
                                createActionIntent(appCompatActivity, 1)
                            )
                        }
                        CustomTabHelper.openCustomTab(
                            appCompatActivity,
                            customTabsIntent.build(),
                            Uri.parse(link?.trim()),
                            DefaultCustomTabCallback()
                        )
                    }
                }
            }

        }

        /**
         * Mirrors openUrl's offline alert; when online, it starts the feed list for the category.
         */
        internal fun openCategory(appCompatActivity: AppCompatActivity, webData: RssCategory) {
                if(!Util.isNetworkConnected(appCompatActivity)){
                    DialogHelper.showDialog(appCompatActivity,
                        "",
                        appCompatActivity.resources.getString(R.string.no_network_connection),
                        appCompatActivity.resources.getString(R.string.close),null,null)
                }
                else{
                    val restIntent = Intent(appCompatActivity,
                        NewsFeedListActivity::class.java)
                    // The receiving activity reads the id under AppConfig's key and the display
                    // name under "title".
                    restIntent.putExtra(AppConfig.getRssCategoryIdKey(), webData.rssCategoryId)
                    restIntent.putExtra("title",webData.displayName)
                    appCompatActivity.startActivity(restIntent)
                }
        }

        /**
         * Targets ActionBroadcastReceiver and carries sourceId as an extra. sourceId is also the
         * request code, so different sources get distinct PendingIntents, while repeat calls with
         * the same source match the existing one.
         */
        private fun createActionIntent(
            activity: AppCompatActivity,
            sourceId: Int
        ): PendingIntent {

            val actionIntent = Intent(activity.applicationContext, ActionBroadcastReceiver::class.java)
            actionIntent.putExtra("org.chromium.customtabsdemos.ACTION_SOURCE", sourceId)
            return PendingIntent.getBroadcast(activity.applicationContext, sourceId, actionIntent, 0)
        }

        /**
         * Below Lollipop the drawable is wrapped and mutated so it gets its own state rather than
         * the one shared by the resource.
         */
        fun drawableToBitmap(context: Context, id: Int): Bitmap {
            var drawable = ContextCompat.getDrawable(context, id)!!
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = DrawableCompat.wrap(drawable).mutate()
            }
            // The bitmap matches the drawable's intrinsic pixel size; for example, a 24dp icon at
            // density 2 gives 48x48.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The bounds fill the whole canvas, so the drawable is drawn at full size without
            // scaling or cropping.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }


    }

}
