/*
 * Shows a breaking-news ticker: a headline TextView that cycles through the titles of a list of
 * news entities and keeps the current item's URL in the view's tag. The view is its own
 * LifecycleOwner. The constructor drives the registry to RESUMED, initNews loops only while it
 * stays RESUMED, and onPause and onResume are how the host stops the loop or lets it run again.
 * Tapping the headline passes a DrawerMenuItem built from the tag to the callback given to
 * setCallback, so setCallback must run before the first tap.
 */
package com.valrevio.news.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.androidlive.news.marathi.BuildConfig
import com.androidlive.news.marathi.R
import com.valrevio.news.model.DrawerMenuItem
import com.valrevio.news.model.NewsEntityNew

/**
 * breaking news ticker
 */
@SuppressLint("ViewConstructor")
class BreakingNewsView :LinearLayout , LifecycleOwner {
    /**
     * After construction only onPause and onResume change this state; initNews reads it as its
     * loop condition.
     */
    val mLifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle() = mLifecycleRegistry
    private lateinit var backBtn: View
    private lateinit var breakingTitle: TextView
    private lateinit var newsTitle: TextView
    private lateinit var context: FragmentActivity
    private var isInitialized = false
    private lateinit var menuCallBack: NewsItemCallback

    @SuppressLint("InflateParams")
    protected constructor(context:FragmentActivity):super(context){
        this.context=context
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED
        val view=LayoutInflater.from(context).inflate(R.layout.breaking_news,null)
        addView(view)
        backBtn = view.findViewById(android.R.id.home)
        breakingTitle = view.findViewById(R.id.breaking_title)
        newsTitle = view.findViewById(R.id.breaking_news)
        onResume()
        isInitialized = true
        newsTitle.setOnClickListener {
            // Reads the URL that initNews last stored in the tag, so the target is whichever
            // headline is showing at tap time.
            menuCallBack.onNewsItemSelected(DrawerMenuItem().apply { menuId = "-1"; menuName = ""; url = newsTitle.tag.toString(); type = 9 })
        }
        backBtn.setOnClickListener {
            context.onBackPressed()
        }

        var appName =findViewById<TextView>(R.id.app_name)
        appName.text=BuildConfig.app_name
        appName.visibility = if(BuildConfig.show_app_name_on_home_page) View.VISIBLE else View.GONE

    }


     /**
      * Runs on the calling thread and blocks. With two or more items it posts each title to the UI
      * thread and sleeps 4000 ms between them, returning only after onPause leaves RESUMED. If it
      * is called after onPause without a new onResume, it shows the first item and returns at
      * once.
      */
     fun initNews(newsList:List<NewsEntityNew>?) {
       if(newsList.isNullOrEmpty()){
           visibility = View.GONE
           return
       }else
           visibility = View.VISIBLE

         // The label and the rotation both need at least two items; a single item is shown without
         // rotating.
         breakingTitle.visibility = if (newsList.size >=2) View.VISIBLE else View.GONE

           newsTitle.text = newsList[0].title
           newsTitle.tag = newsList[0].url
       if (newsList.size >=2) {
           var index=0
           while (mLifecycleRegistry.currentState== Lifecycle.State.RESUMED) {
               context.runOnUiThread {
                   newsTitle.text = newsList[index].title
                   newsTitle.tag = newsList[index].url
               }
               try {
                   Thread.sleep(4000)
                   Thread.yield()
               } catch (s: InterruptedException) {
                   // An interrupted sleep skips the index step, so the same item is posted again.
                   continue
               }

               // Wraps around: with 3 items the order is 0, 1, 2, 0, and so on, each for about 4
               // seconds.
               index = (index+1) % newsList.size
           }
       }

    }

    fun onPause(){
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    fun onResume(){
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
        mLifecycleRegistry.markState(Lifecycle.State.RESUMED)
    }

    fun setCallback(callBack: NewsItemCallback) {
        menuCallBack=callBack
    }


}
