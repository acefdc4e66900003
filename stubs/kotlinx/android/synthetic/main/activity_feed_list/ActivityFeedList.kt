// Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated
// for layout activity_feed_list.
package kotlinx.android.synthetic.main.activity_feed_list

import android.app.Activity
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R

val Activity.info: TextView get() = findViewById(R.id.info)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.list: RecyclerView get() = findViewById(R.id.list)
val Activity.mSwipeRefreshLayout: SwipeRefreshLayout get() = findViewById(R.id.mSwipeRefreshLayout)
