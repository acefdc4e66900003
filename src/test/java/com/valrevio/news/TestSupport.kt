/*
 * Helpers shared by the Robolectric tests: waitUntil pumps the main looper until a condition
 * holds, positive confirms a dialog, resetSingletons drops the app's static database and
 * ad-manager instances, newDb opens the current database and runService runs an IntentService on
 * the calling thread.
 */
package com.valrevio.news

import android.app.IntentService
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.db.AppDatabaseNew
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Runs the main looper (with its delayed messages) while background executors work, until the
 * condition holds or the time is up. From here on a frame comes only as the clock moves on:
 * else the my-city hint, which restarts itself until a city is picked, keeps one idle drawing
 * frames forever.
 */
fun waitUntil(seconds: Long = 20, condition: () -> Boolean): Boolean {
    ShadowChoreographer.setPaused(true)
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        // Each pass moves the looper's clock 500 ms while only about 20 ms of real time passes, so
        // delayed messages come due much faster than the real deadline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        if (condition()) return true
        Thread.sleep(20)
    }
    // A last check after the deadline still counts a condition met during the final sleep.
    return condition()
}

/** Taps the dialog's positive button; a frame lifts the layout barrier that holds its message (see waitUntil). */
fun AlertDialog.positive() {
    getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

/** Each test gets fresh databases and ad managers: the app keeps them in static singletons. */
fun resetSingletons() {
    for (owner in listOf(AppDatabase::class.java, AppDatabaseNew::class.java,
            com.valrevio.news.AdsUtil.NativeAdManagerFacade::class.java,
            com.valrevio.news.AdsUtil.NativeAdManager::class.java,
            com.valrevio.news.AdsUtil.FacebookNativeAdManager::class.java)) {
        // Each class needs a static field named instance, since it is read and written with a null
        // receiver.
        val field = owner.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as? androidx.room.RoomDatabase)?.close()
        field.set(null, null)
    }
}

fun newDb(): AppDatabaseNew = AppDatabaseNew.getDatabase(RuntimeEnvironment.getApplication())!!

/** Runs an IntentService the way the host does for a started service. */
fun <T : IntentService> runService(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)) {
    // handleIntent calls onHandleIntent directly, so its effects are visible when this returns.
    Robolectric.buildIntentService(cls, intent).create().handleIntent()
}
