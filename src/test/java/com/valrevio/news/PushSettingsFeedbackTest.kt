/*
 * Drives push message handling, the stored notification list, the settings screen and the feedback
 * form under Robolectric. push() builds a new messaging service for each call and hands it a
 * RemoteMessage whose data bundle holds the given pairs. Results are then read back through
 * stored, the rows of the notification table, and posted, the notifications the shadowed
 * NotificationManager has received. Both getters query again on every access, so they reflect
 * everything done since setUp reset the singletons. The feedback test points a firestore.dir
 * system property at a temporary folder, and tearDown clears it.
 */
package com.valrevio.news

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.google.firebase.messaging.RemoteMessage
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.model.NotificationModel
import com.valrevio.news.service.DataSyncServicePhase3
import com.valrevio.news.service.MyFirebaseMessagingService
import com.valrevio.news.view.FeedbackActivity
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.SettingsActivity
import com.valrevio.news.view.list.notificationlist.NotificationActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushSettingsFeedbackTest {
    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Queried again on each access, so rows added by earlier pushes in the same test are seen.
     */
    private val stored get() = AppDatabase.getDatabase(app)!!.getNotificationDao().getAll()
    private val posted get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() {
        // Cleared so a directory set by one test does not carry into later tests in the same JVM.
        System.clearProperty("firestore.dir")
    }

    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // Each pair becomes one string entry of the message's data.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
    }

    @Test
    fun aMessageIsStoredAndShownWithItsPicture() {
        val server = MockWebServer()
        // A real PNG from the app's resources, so the downloaded picture decodes into an image.
        val png = File("src/main/res/mipmap-mdpi/ic_launcher.png").readBytes()
        // A single queued response, because only the picture fetch is expected.
        server.enqueue(MockResponse().setBody(Buffer().write(png)).setHeader("Content-Type", "image/png"))
        server.start()
        push("title" to "बातमी", "details" to "सविस्तर", "url" to "https://n.example/1", "imageUrl" to server.url("/p.png").toString())
        // The details text is stored as the row's title, while the message title goes only to the
        // notification.
        assertEquals("सविस्तर", stored.single().title)
        assertEquals("https://n.example/1", stored.single().url)
        // Posting waits for the picture download, so the test polls.
        assertTrue(waitUntil { posted.isNotEmpty() })
        val notification = posted.single()
        assertEquals("बातमी", notification.extras.getString(Notification.EXTRA_TITLE))
        // EXTRA_PICTURE is filled by the big-picture style, so its presence shows the picture was
        // attached.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
        // Tapping opens HomeActivity with the story url and a from_notification flag.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, open.component!!.className)
        assertEquals("https://n.example/1", open.getStringExtra("url"))
        assertTrue(open.getBooleanExtra("from_notification", false))
        server.shutdown()
    }

    @Test
    fun eachAlertOpensItsOwnStory() {
        // Three stories with distinct urls, then a city alert with no url.
        for (n in 101..103) push("details" to "d$n", "url" to "https://n.example/story/$n")
        push("isCityNewsNotification" to "1")
        // alerts posted under an id already taken replace that alert, intent and all
        for (notification in posted) {
            val open = shadowOf(notification.contentIntent).savedIntent
            val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
            // The text of a story alert is its details value, such as 'd101', which names its url;
            // the city alert's text is not of that form, and it must open with no url.
            assertEquals(if (text.startsWith("d")) "https://n.example/story/" + text.drop(1) else null, open.getStringExtra("url"))
        }
    }

    @Test
    fun payloadRules() {
        push("title" to "t", "url" to "https://n.example/1")
        push("title" to "t", "details" to "d")
        // A message missing details or missing url is neither stored nor posted.
        assertTrue(stored.isEmpty())
        assertTrue(posted.isEmpty())

        push("isCityNewsNotification" to "1", "details" to "d", "url" to "https://n.example/c")
        assertTrue(stored.isEmpty())
        // A city alert is posted under a fixed title and is not stored.
        assertEquals("पुणे बातम्या", posted.single().extras.getString(Notification.EXTRA_TITLE))

        push("details" to "plain", "url" to "https://n.example/2")
        // A plain message uses the big-text style, with the details as both the text and the
        // expanded text.
        assertEquals("plain", posted.single { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() == "plain" }.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        // With notifications turned off, a message is still stored, even a city alert, but nothing
        // more is posted, so the count stays at two.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("perf_notification", false).commit()
        push("details" to "quiet", "url" to "https://n.example/3", "isCityNewsNotification" to "1")
        // getAll returns the later row first.
        assertEquals(listOf("quiet", "plain"), stored.map { it.title })
        assertEquals(2, posted.size)

        push("isDataSync" to "true")
        // A data-sync flag starts the sync service instead of showing a notification.
        assertEquals(DataSyncServicePhase3::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun notificationListShowsNewestFirstOpensTheUrlAndIsClearedOnceShown() {
        val dao = AppDatabase.getDatabase(app)!!.getNotificationDao()
        dao.insert(NotificationModel().apply { title = "old"; url = "https://n.example/old"; time = "2026-12-14T10:00" })
        // Two rows a day apart, and only the newer one has a picture.
        dao.insert(NotificationModel().apply { title = "new"; url = "https://n.example/new"; time = "2026-12-15T10:00"; imageUrl = "https://n.example/new.png" })
        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The screen loads the rows and then empties the table, so both conditions are polled
        // together.
        assertTrue(waitUntil { list.adapter?.itemCount == 2 && dao.getAll().isEmpty() })
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("new", first.findViewById<TextView>(R.id.title).text.toString())
        // a row shown without a picture, reused for one with a picture, shows it
        val reused = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(1))
        list.adapter!!.bindViewHolder(reused, 1)
        // Row 1 is the older item, which has no picture, so its image view is hidden.
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.image).visibility)
        list.adapter!!.bindViewHolder(reused, 0)
        // Binding the same holder to row 0 must show the image again rather than keep the previous
        // bind's GONE.
        assertEquals(View.VISIBLE, reused.itemView.findViewById<View>(R.id.image).visibility)
        first.performClick()
        var open: android.content.Intent? = null
        // The activity may start after a delay following the click, so it is polled.
        assertTrue(waitUntil(5) { open = shadowOf(activity).nextStartedActivity; open != null })
        assertEquals("https://n.example/new", open!!.getStringExtra("url"))

        // The table is now empty, so a second list screen finishes itself.
        val empty = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        assertTrue(waitUntil { empty.isFinishing })
    }

    @Test
    fun settingsShowTheNotificationPreferencesAndTrackChanges() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The condition never holds, so the wait only lets the settings fragment attach.
        waitUntil(1) { false }
        @Suppress("DEPRECATION")
        val fragment = activity.fragmentManager.findFragmentById(R.id.content) as android.preference.PreferenceFragment
        for (key in listOf("perf_notification", "perf_notification_sound", "perf_notification_vibrate")) assertNotNull(fragment.findPreference(key))
        // Writing the preference directly triggers the change tracking, which logs an event whose
        // item_id joins the setting's name and its new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("perf_notification_sound", true).commit()
        val events = VCHApplication.getInstance()!!.analytics!!.loggedEvents
        assertEquals("NOTIFICATION_SOUND_true", events.last().second!!.getString("item_id"))
    }

    @Test
    fun feedbackNeedsTextThenIsAddedToTheFeedbackDocument() {
        // The feedback store reads and writes userfeedback.json in this folder once firestore.dir
        // points at its parent.
        val documents = folder.newFolder("comandroidlivenewsmarathi")
        File(documents, "userfeedback.json").writeText("""{"feedback":["first"]}""")
        System.setProperty("firestore.dir", folder.root.path)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Submitting with no text shows the error snackbar and writes nothing.
        activity.findViewById<View>(R.id.submit).performClick()
        // idle() runs the work queued on the main thread, so the snackbar or dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.feedback_error),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        activity.findViewById<EditText>(R.id.feedback).setText("छान ॲप")
        activity.findViewById<View>(R.id.submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // New feedback is appended to the existing array, and the first entry is kept.
        assertEquals("""{"feedback":["first","छान ॲप"]}""", File(documents, "userfeedback.json").readText())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.feedback_thanks), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the thanks dialog closes the form.
        dialog.positive()
        assertTrue(activity.isFinishing)
    }
}
