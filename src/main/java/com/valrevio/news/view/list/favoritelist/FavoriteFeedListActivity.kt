/*
 * Shows the saved favorites as a list, with a banner ad above it. onCreate reads every favorite on
 * the diskIO executor and then posts to mainThread, where it either builds the adapter and
 * RecyclerView or, if there is nothing, shows a dialog that closes the screen. Clicks from the
 * rows come back through onItemClick. A Favorite opens its link when the network is up. A String
 * id asks for confirmation, deletes that row, reloads the list and closes the screen once nothing
 * is left.
 */
package com.valrevio.news.view.list.favoritelist

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.executor.AppExecutors
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.model.Favorite
import com.valrevio.news.util.DialogCallback
import com.valrevio.news.util.DialogHelper
import com.valrevio.news.util.NavigationUtil
import com.valrevio.news.util.Util
import com.valrevio.news.view.CustomTabActivity

class FavoriteFeedListActivity : CustomTabActivity(), OnItemClickListener {

    /**
     * Stays null until the load in onCreate returns data. The delete path in onItemClick only
     * updates the list when this is non-null.
     */
    private var adapter: FavoriteListAdapter? = null


    fun setAdapter(adapter: FavoriteListAdapter?) {
        this.adapter = adapter
    }

    fun getAdapter(): FavoriteListAdapter? {
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar was set as the action bar on the line above, so supportActionBar is expected
        // to be non-null here. The up arrow it shows is handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        findViewById<BannerAdLayout>(R.id.ad).loadBannerList(AdConstants.typeFour)


            // The database is read on the diskIO executor, and the result is handed to mainThread
            // because the views and dialogs below are touched there.
            AppExecutors().diskIO.execute {
                // This is null when getDatabase or getFavoriteDao returns null, and toList turns
                // the DAO result into a list.
                val data = AppDatabase.getDatabase(this@FavoriteFeedListActivity)?.getFavoriteDao()?.getAll()?.toList()
                AppExecutors().mainThread.execute {
                    // Null and empty are treated the same way: both show the empty-favorites
                    // message instead of a list.
                    if (data == null || data.isEmpty()) {
                        // The close label is the positive button, so pressing it runs onPositive
                        // and finishes the activity. No negative label is given.
                        DialogHelper.showCancelableDialog(this@FavoriteFeedListActivity, "", getString(R.string.empty_favorite_msg), getString(R.string.close), null, object : DialogCallback {
                            override fun onPositive() {
                                finish()
                            }

                            override fun onNegative() {}

                        }, false)

                    } else {
                        // The activity is both the context and the click listener that each view
                        // holder reports to.
                        adapter = FavoriteListAdapter(this@FavoriteFeedListActivity, this@FavoriteFeedListActivity)
                        adapter?.setItems(data)
                        val mLayoutManager = LinearLayoutManager(this@FavoriteFeedListActivity)
                        findViewById<RecyclerView>(R.id.list).layoutManager = mLayoutManager
                        findViewById<RecyclerView>(R.id.list).adapter = adapter

                    }
                }
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This is the up arrow enabled in onCreate. Finishing leaves the screen, and the event
            // is reported as handled.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // A row click delivers the Favorite itself, the delete button delivers its id as a String.
    override fun onItemClick(data: Any) {
        // A row tap while offline shows the no-network dialog and stops there. Otherwise data.link
        // is opened.
        if (data is Favorite) {
            if (!Util.isNetworkConnected(this)) {
                val msg = resources.getString(R.string.no_network_connection)
                DialogHelper.showDialog(this, "", msg, resources.getString(R.string.close), null, null)
                return
            }
            NavigationUtil.openUrl(this@FavoriteFeedListActivity, data.link)

        } else if (data is String) {

            // On Yes, the favorite with that id is deleted and the whole list is read again, so
            // the adapter shows what is actually stored.
            DialogHelper.showDialog(this, "", "Delete Bookmark?", "Yes", "No", object : DialogCallback {
                override fun onPositive() {
                    val dao = AppDatabase.getDatabase(this@FavoriteFeedListActivity)?.getFavoriteDao()
                    dao?.deleteById(data)
                    val favorites = dao?.getAll()?.toList()
                    // If the last favorite was just deleted, or the read returns null, the screen
                    // closes instead of showing an empty list.
                    if (favorites == null || favorites.isEmpty()) {
                        finish()
                    } else {
                        adapter?.setItems(favorites)

                    }

                }

                override fun onNegative() {

                }

            })
        }
    }
}
