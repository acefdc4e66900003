package com.valrevio.news.view.detail

import android.app.Activity
import android.app.IntentService
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.db.dao.FavoriteDao
import com.valrevio.news.model.Favorite
import com.valrevio.news.util.AppConfig
import org.jsoup.Jsoup

class OgTagDataFetchIntentService : IntentService("OgTagDataFetchIntentService") {
  /**
   * Opened lazily on the first insert, so notification requests never touch the database.
   */
  private val favoriteDaoLazy = lazy { AppDatabase.getDatabase(this@OgTagDataFetchIntentService)?.getFavoriteDao() }
  private val favoriteDao: FavoriteDao? get() = favoriteDaoLazy.value


  override fun onHandleIntent(intent: Intent?) {
    val url = intent?.getStringExtra(AppConfig.getUrlKey())
    // Null only when the intent itself is null; a missing extra gives false, which means a
    // bookmark request.
    val sendNotification = intent?.getBooleanExtra("sendNotification", false)
    if (url != null)
      try {
        // A failure here opens the notification screen with only the url filled, for a
        // notification request; a failed bookmark request stores nothing.
        val document = Jsoup.connect(url).get()
        // first() returns null when the page has no such meta tag, which leaves imageUrl or title
        // null.
        val imageUrl = document.select("meta[property=og:image]")?.first()?.attr("content")
        val title = document.select("meta[property=og:title]")?.first()?.attr("content")
        if (sendNotification != null) {
          if (sendNotification) {
            val intent =
              Intent(Intent.ACTION_VIEW, Uri.parse("notification://send_notification?topic=com.androidlive.news.marathi&title=$title&url=$url&imageUrl=$imageUrl"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
              startActivity(intent)
            } catch (e: Exception) {
              // onHandleIntent runs off the main thread, so the Toast is posted to the main
              // looper.
              Handler(Looper.getMainLooper()).post { Toast.makeText(this, "FCM not found", Toast.LENGTH_LONG).show() }
            }
          } else {
            val key = sanitize(url)
            // Saved only with a non-blank title.
            if (key != null && !title.isNullOrBlank())
              // favoriteDao is null when getDatabase returns null, and then nothing is stored.
              favoriteDao?.insert(Favorite(key, title, url, imageUrl))
          }
        }
      } catch (e: Exception) {
        if (sendNotification == true) {
          val intent = Intent(Intent.ACTION_VIEW, Uri.parse("notification://send_notification?topic=com.androidlive.news.marathi&title=&url=$url&imageUrl="))
          intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
          try {
            startActivity(intent)
          } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post { Toast.makeText(this, "FCM not found", Toast.LENGTH_LONG).show() }
          }
        }
      }

  }

  // key made of the whole url, so distinct pages never share one
  fun sanitize(s: String?): String? {
    // Returns null only for a null url; otherwise it returns the url with surrounding whitespace
    // removed.
    if (s == null) return null
    return try {
      s.trim()
    } catch (e: Exception) {
      null
    }
  }

  companion object {
    /**
     * With the default false the service stores a bookmark; true asks for the notification screen
     * instead.
     */
    fun startFetch(context: Activity, url: String?, sendNotification: Boolean = false) {
      val intent = Intent(context, OgTagDataFetchIntentService::class.java)
      intent.putExtra(AppConfig.getUrlKey(), url)
      intent.putExtra("sendNotification", sendNotification)
      context.startService(intent)
    }
  }
}
