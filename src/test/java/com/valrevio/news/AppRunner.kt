/*
 * Drives Robolectric's simulated app without asserting anything. Activities and services started
 * by the app are pulled from shadows, because nothing starts them on its own. Time is advanced
 * through waitUntil polls, and count prefixes every saved file so the files sort in capture order.
 */
package com.valrevio.news

import android.app.Activity
import android.app.IntentService
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidlive.news.marathi.R
import com.valrevio.news.view.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): runs the app from its launcher the way a user opens it, runs the
 * services it starts, visits each home tab and saves what every screen shows under target/screens
 * (a PNG and a text dump of the visible views). Run through run-app.sh, which serves the sample
 * feeds and the document folder.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRunner {
    private val out = File("target/screens").apply { mkdirs() }
    private var count = 0

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Fails with a null pointer error if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        save(splash, "splash")
        var home: Intent? = null
        // Each poll runs pending services and keeps the first activity the splash starts. If the
        // limit of 30 passes with none, the home!! below fails the run.
        waitUntil(30) { runServices(); home = home ?: shadowOf(splash).nextStartedActivity; home != null }
        // A lambda that always returns false makes the full wait pass, so services started late
        // still run.
        waitUntil(5) { runServices(); false }
        // The class comes from the intent's component, and the same intent is passed in so its
        // extras reach the activity.
        val activity = Robolectric.buildActivity(Class.forName(home!!.component!!.className) as Class<Activity>, home).setup().get()
        waitUntil(10) { activity.findViewById<ViewPager>(R.id.container).adapter != null }
        val pager = activity.findViewById<ViewPager>(R.id.container)
        for (i in 0 until (pager.adapter?.count ?: 0)) {
            pager.currentItem = i
            // The wait lets the newly selected tab load before it is captured.
            waitUntil(8) { false }
            save(activity, "home-tab-$i-${pager.adapter?.getPageTitle(i)}")
        }
    }

    /** Runs the services the app asked the host to start, as the host would. */
    private fun runServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Each nextStartedService call removes one intent from the queue, so the loop drains
            // every queued start.
            val intent = app.nextStartedService ?: return
            val cls = Class.forName(intent.component!!.className)
            // Only IntentService subclasses are run; other queued services are dropped without
            // running.
            if (IntentService::class.java.isAssignableFrom(cls)) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildIntentService(cls as Class<IntentService>, intent).create().handleIntent()
            }
        }
    }

    private fun save(activity: Activity, name: String) {
        // Letters of any script, marks, digits, _ and - are kept, and everything else becomes _.
        // For example, "home tab" on the third save gives 03-home_tab.
        val file = "%02d-%s".format(++count, name.replace(Regex("[^\\p{L}\\p{M}\\p{N}_-]"), "_"))
        val root = activity.window.decorView
        File(out, "$file.txt").writeText(dump(root, 0))
        try {
            // Sizes are at least 1 because createBitmap rejects a zero width or height. A drawing
            // failure is only logged, and the text dump is already written.
            val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$file.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            System.err.println("no picture for $file: $e")
        }
        println("saved target/screens/$file")
    }

    private fun dump(view: View, depth: Int): String {
        // A view that is not VISIBLE is dropped along with its whole subtree.
        if (view.visibility != View.VISIBLE) return ""
        // Ids with no resource entry throw on lookup and get no label.
        val id = if (view.id != View.NO_ID) try { "#" + view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" } else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + text + "\n"
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { dump(g.getChildAt(it), depth + 1) } } ?: ""
        return line + children
    }
}
