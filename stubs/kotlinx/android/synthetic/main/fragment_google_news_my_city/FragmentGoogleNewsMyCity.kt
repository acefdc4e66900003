// Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated
// for layout fragment_google_news_my_city.
package kotlinx.android.synthetic.main.fragment_google_news_my_city

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.androidlive.news.marathi.R

val Fragment.info: TextView get() = requireView().findViewById(R.id.info)
val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.list: RecyclerView get() = requireView().findViewById(R.id.list)
val Fragment.mSwipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.mSwipeRefreshLayout)
val Fragment.hintImage: AppCompatImageView get() = requireView().findViewById(R.id.hintImage)
val Fragment.changeCity: View get() = requireView().findViewById(R.id.changeCity)
val Fragment.selectedCity: TextView get() = requireView().findViewById(R.id.selectedCity)
