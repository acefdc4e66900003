/*
 * Top banner view holding a logo, optional banner text, a refresh button and a settings button,
 * all bound in the constructor. Refresh starts a data sync and shows the host activity's sync
 * notice for WORK_DELAYED*2 ms. Depending on a build flag, the settings button either asks a host
 * that implements SettingsPopup.SettingHandler to refresh or opens SettingsPopup. Like
 * BreakingNewsView, it owns a LifecycleRegistry that the constructor moves to RESUMED and that
 * onPause and onResume switch.
 */
package com.valrevio.news.view

import android.annotation.SuppressLint
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.androidlive.news.marathi.BuildConfig
import com.androidlive.news.marathi.R
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show

/***
 * top banner with logo, refresh and settings
 */
@SuppressLint("ViewConstructor")
class TopBannerView : LinearLayout, LifecycleOwner {
    private val mLifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle() = mLifecycleRegistry

    private lateinit var context: FragmentActivity
    private var isInitialized = false

    /**
     * initialize
     */
    protected constructor(context: FragmentActivity) : super(context) {
        this.context=context
        val view = LayoutInflater.from(context).inflate(R.layout.top_banner, null)
        addView(view)

        // The banner text is shown and filled only when the build flag is on; otherwise it keeps
        // the layout's visibility.
        if (BuildConfig.show_banner_text) {
            findViewById<TextView>(R.id.banner_text).apply {
                visibility = VISIBLE
                text =  context.resources.getString(R.string.banner_text)
                gravity = Gravity.CENTER
            }
        }

        onResume()
        isInitialized = true
        findViewById<ImageView>(R.id.refresh).apply {
            visibility = VISIBLE
            setOnClickListener {
                SyncHelper.syncData(context)
                // The notice container lives in the host activity, not in this view, so it is
                // looked up through context.
                context.findViewById<View>(R.id.syncInfoContainer).apply {
                    visibility = View.VISIBLE
                }
                Handler().postDelayed({
                    context.findViewById<View>(R.id.syncInfoContainer).gone()
                },WORK_DELAYED*2)
            }
        }
        findViewById<ImageView>(R.id.logo).apply {
            visibility= View.VISIBLE
            setOnClickListener {

            }
        }

        findViewById<ImageView>(R.id.ic_setting).apply {
            visibility = VISIBLE
            setOnClickListener {
                // With the flag off, only a host implementing SettingHandler reacts: gone is
                // called on it, then refresh, then show after 5000 ms. Any other host gets no
                // action.
                if (!( BuildConfig.show_ghamasan_settings)){
                    if(context is SettingsPopup.SettingHandler) {
                        context.gone()

                        (context as SettingsPopup.SettingHandler).refresh()

                        Handler().postDelayed({
                            context.show()
                        },5000)

                    }
                    return@setOnClickListener
                }


                // Reached only when the flag is on.
                SettingsPopup.newInstance().show(context.supportFragmentManager, "tag")
            }
        }
    }

    fun onPause() {
        mLifecycleRegistry.markState(Lifecycle.State.CREATED)
    }

    fun onResume() {
        mLifecycleRegistry.markState(Lifecycle.State.STARTED)
        mLifecycleRegistry.markState(Lifecycle.State.RESUMED)

    }


}
