/*
 * Lets the user pick a district from a grid that filters as they type, or type a place name of
 * their own, and returns the choice to the caller as a "city" string extra with RESULT_OK. The
 * district list is read on the IO dispatcher inside a coroutine that runs on the main thread under
 * the activity's Job. The adapter, text filter and save button are wired up only after that list
 * arrives. If no districts come back, the screen closes without setting a result. The adapter
 * calls back through onResult when a district is chosen and through onIndexSelected to show or
 * hide the free-text save controls.
 */
package com.valrevio.news.view.list.citysearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R
import com.valrevio.news.AdsUtil.AdConstants
import com.valrevio.news.AdsUtil.BannerAdLayout
import com.valrevio.news.ResourceIds
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.model.District
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.Util
import com.valrevio.news.view.IndexCallback
import com.valrevio.news.view.ResultCallback
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import com.valrevio.news.view2.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SearchActivity : AppCompatActivity(), ResultCallback, IndexCallback, CoroutineScope {

    var searchAdapter: CitySearchAdapter? = null
    private lateinit var job: Job

    /**
     * Reads job, so nothing may be launched before onCreate assigns it; an earlier launch would
     * throw UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        val toolbar = findViewById<Toolbar>(ResourceIds.Id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        val ad = findViewById<BannerAdLayout>(ResourceIds.Id.ad)
        ad.loadBannerList(AdConstants.typeFour)

        job = Job()
        val swipeRefresh = findViewById<SwipeRefreshLayout>(ResourceIds.Id.mSwipeRefreshLayout)
        // The layout contains a refresh container, but it is disabled so a pull gesture does
        // nothing on this screen.
        swipeRefresh.isEnabled = false

        val progressBar = findViewById<ProgressBar>(ResourceIds.Id.progressBar)
        progressBar.gone()

        // Any exception while reading the selected city from preferences is swallowed, and the
        // title keeps its default.
        try{
            title = "Search > "+AppPreferences.getString(AppConfig.getSelectedCityKey())
        }catch (e:Exception){

        }

        // The async block yields null when the database or its DAO cannot be obtained, and await
        // suspends without blocking the main thread.
        launch {
            val districts =
                async(Dispatchers.IO) {
                    AppDatabaseNew.getDatabase(this@SearchActivity)?.getDistrictDao()?.getAll()
                }.await()

            // Both a null list and an empty list close the screen before any view is wired.
            if (districts.isNullOrEmpty()) {
                finish()
            } else {
                // The earlier check guarantees districts is non-null here; this activity is passed
                // as both the result callback and the index callback.
                searchAdapter =
                    CitySearchAdapter(districts!!, this@SearchActivity, this@SearchActivity)
                // Districts are laid out in three columns.
                val gridLayoutManager = GridLayoutManager(this@SearchActivity, 3)
                val suggestionList = findViewById<RecyclerView>(ResourceIds.Id.list)
                suggestionList.layoutManager = gridLayoutManager
                suggestionList.adapter = searchAdapter

                val appCompatEditText = findViewById<AppCompatEditText>(ResourceIds.Id.userPlaceInput)
                appCompatEditText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        // Every change passes the whole current text to the adapter's filter, not
                        // just the characters that changed.
                        searchAdapter?.filter?.filter(s)
                    }
                })

                val saveText = findViewById<TextView>(ResourceIds.Id.userPlaceSave)
                saveText?.setOnClickListener {
                    // Looks up the same input field again and reads its text at click time.
                    val input = findViewById<AppCompatEditText>(ResourceIds.Id.userPlaceInput)
                    // Blank input, spaces only included, keeps the screen open and shows a toast.
                    // Otherwise the text is trimmed before it is returned.
                    if (!TextUtils.isEmpty(input.text.toString().trim())) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("city", input.text.toString().trim())
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    } else {
                        showToast("Please input place", Toast.LENGTH_SHORT)
                    }
                }
            }
        }
    }

    /**
     * Index 0 shows the save button and the not-found hint, and any other index hides both; the
     * adapter decides which index it reports.
     */
    override fun onIndexSelected(index: Int) {
        if (index == 0) {
            findViewById<TextView>(ResourceIds.Id.userPlaceSave).show()
            findViewById<TextView>(ResourceIds.Id.cityNotFoundHint).show()
        } else {
            findViewById<TextView>(ResourceIds.Id.userPlaceSave).gone()
            findViewById<TextView>(ResourceIds.Id.cityNotFoundHint).gone()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the screen without setting a result.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResult(p: Any?) {
        // The unchecked cast throws ClassCastException if the adapter passes anything other than a
        // District.
        val district = p as District
        val returnIntent = Intent()
        // Uses the same "city" key as typed text, so the caller cannot tell a picked district from
        // a typed one.
        returnIntent.putExtra("city", district.districtNameHindi)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
