/*
 * Shows the stored notifications once and then deletes them, closing the screen at once when there
 * are none. onCreate reads every row through the notification DAO on the disk executor and hands
 * the result to the main thread. There it builds a NotificationAdapter, attaches it to the list
 * and only then schedules deleteAll back on the disk executor, so rows are removed after they have
 * been read. A tapped row comes back through onItemClick, which opens its URL when the device is
 * online.
 */
package com.valrevio.news.view.list.notificationlist

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.executor.AppExecutors
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.model.NotificationModel
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.Util
import com.valrevio.news.view.CustomTabActivity
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationActivity : CustomTabActivity(), OnItemClickListener {

    var adapter: NotificationAdapter? = null

    // data is the model the view holder put in the row's tag, so the cast holds for clicks coming
    // from NotificationAdapter rows.
    override fun onItemClick(data: Any) {
        val notification = data as NotificationModel
        val isNetworkConnected = Util.isNetworkConnected(this)
        if (isNetworkConnected) {
            NavigationUtil.openUrl(this, notification.url)
        } else {
            // When offline nothing is opened, and the user only gets a message with a close
            // button.
            DialogHelper.showDialog(
                this,
                "",
                getString(R.string.no_network_connection),
                getString(R.string.close),
                null,
                null
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        findViewById<BannerAdLayout>(R.id.ad).loadBannerList(AdConstants.typeFive)
        val appExecutors = AppExecutors()
        val job = Runnable {
            // Runs on the diskIO executor. A null from getDatabase, getNotificationDao or getAll
            // leaves all null, which leads to the finish branch below.
            val appDatabase = AppDatabase.getDatabase(this)
            val notificationDao = appDatabase?.getNotificationDao()
            val all = notificationDao?.getAll()
            // The result is posted to the main thread because the list view may only be touched
            // there.
            appExecutors.mainThread.execute(Runnable {
                if (all != null && all.isNotEmpty()) {
                    adapter = NotificationAdapter(this, this)
                    adapter?.setItems(all)
                    val layoutManager = LinearLayoutManager(this)
                    list.layoutManager = layoutManager
                    list.adapter = adapter
                    // Notifications are cleared once they have been shown
                    appExecutors.diskIO.execute(Runnable { notificationDao?.deleteAll() })
                } else {
                    // A null or empty result closes the activity, so a blank list is never shown.
                    finish()
                }
            })
        }
        // Until this job finishes, the list has no adapter and shows nothing.
        appExecutors.diskIO.execute(job)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var flag = false
        // The up arrow closes the screen, and any other item is left to the base class.
        flag = when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return flag
    }
}
