package com.valrevio.news

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (with its delayed messages) while background executors work, until the
 * condition holds or the time is up.
 */
fun waitUntil(seconds: Long = 20, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        if (condition()) return true
        Thread.sleep(20)
    }
    return condition()
}
