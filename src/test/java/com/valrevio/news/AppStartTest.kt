/*
 * Checks that Robolectric builds the app's own Application singleton. It also checks that the
 * splash, when left to run, starts HomeActivity, finishes itself and stores five categories.
 */
package com.valrevio.news

import org.robolectric.RuntimeEnvironment
import com.valrevio.news.db.AppDatabaseNew
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashStartsWithTheApplicationAndOpensHome() {
        val app = RuntimeEnvironment.getApplication() as VCHApplication
        assertTrue(VCHApplication.getInstance() === app)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // nextStartedActivity removes the intent it returns, so next ?: started() keeps the first
        // non-null one across polls.
        val started = { shadowOf(splash).nextStartedActivity }
        var next = started()
        assertTrue(waitUntil { next = next ?: started(); next?.component?.className == HomeActivity::class.java.name })
        assertTrue(splash.isFinishing)
        assertEquals(5, AppDatabaseNew.getDatabase(app)!!.getCategoryDao().getAll().size)
    }
}
