// Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated
// for layout activity_notification.
package kotlinx.android.synthetic.main.activity_notification

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.list: RecyclerView get() = findViewById(R.id.list)
