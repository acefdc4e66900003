/*
 * Startup screen: it starts the background sync service, reads the stored splash config on the
 * disk executor and applies it on the main executor. It then resolves any Firebase dynamic link
 * and opens HomeActivity, passing the link as the url extra. With no stored config it shows the
 * sync notice, loads bundled assets on the disk executor and waits 5000 ms before resolving the
 * link; with a config it resolves at once. HomeActivity opens 1000 ms after the link lookup
 * completes.
 */
package com.valrevio.news.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.androidlive.news.marathi.R
import com.bumptech.glide.Glide
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.db.AssetDataLoader
import com.valrevio.news.executor.AppExecutors
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show
import com.valrevio.news.service.DataSyncServicePhase3

class SplashActivity : AppCompatActivity() {
    val executors = AppExecutors()


    private val appId = "com.androidlive.news.marathi".replace(".", "")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        findViewById<TextView>(R.id.version).apply {
            text = "22.4.2(P)"
        }
        startService(Intent(this, DataSyncServicePhase3::class.java))

        executors.diskIO.execute {
            val db = AppDatabaseNew.getDatabase(this)
            val config = db?.getSplashDao()?.getSplash()
            executors.mainThread.execute{
                // A missing config is treated as a first run. The 5000 ms timer does not wait for
                // asset loading to finish.
                if(config==null){
                    findViewById<LinearLayout>(R.id.syncInfoContainer).show()
                    executors.diskIO.execute{
                        AssetDataLoader.loadAssets(this)
                    }
                    Handler().postDelayed({
                        findViewById<LinearLayout>(R.id.syncInfoContainer).gone()
                        resolveDeepLink()
                    },5000)
                }else{
                    val imageUrl = config.splashUrl
                    if (!imageUrl.isNullOrBlank())
                        Glide.with(this).load(imageUrl)
                                .into(findViewById<ImageView>(R.id.imageView))

                    // parseColor throws on a malformed color string; the empty catch keeps the
                    // layout's default color.
                    try {
                        findViewById<TextView>(R.id.appName).apply {
                            setTextColor(Color.parseColor(config.splashColor))
                        }
                    }catch(e:Exception){

                    }

                    resolveDeepLink()

                }
            }
        }

    }



    /**
     * Success and failure both go on to HomeActivity, so a failed lookup still ends in navigation.
     * A success with no link passes null, so no url extra is added.
     */
    fun resolveDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener { deepLink ->
                    var url = deepLink?.link?.toString()
                    navigateToHome(1000,url)
                }
                .addOnFailureListener { e ->
                    navigateToHome(1000,null)
                }
    }

    fun navigateToHome(delay:Long,url:String?){
        Handler().postDelayed({
            // Skips the launch when the activity is already finishing, such as when the user left
            // during the delay.
            if (isFinishing) return@postDelayed
            val homeActivity = Intent(this, HomeActivity::class.java)
            if (null != url)
                homeActivity.putExtra("url", url)
            startActivity(homeActivity)
            finish()
        },delay)
    }

}
