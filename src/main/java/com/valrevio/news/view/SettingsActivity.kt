/*
 * Hosts a platform PreferenceFragment that inflates the settings preference XML inside a screen
 * with a titled toolbar. While the fragment is resumed it listens for shared-preference changes
 * and reports each toggle of the three notification keys to AnalyticsTracker. Changes made while
 * the fragment is paused are not reported.
 */
package com.valrevio.news.view

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.androidlive.news.marathi.R
import com.valrevio.news.util.AnalyticsTracker

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupContent must run first, because the toolbar is looked up in the layout it sets.
        setupContent()
        setupToolbar()
    }

    private fun setupContent() {
        setContentView(R.layout.activity_settings)
        // Uses the platform fragmentManager, which matches the non-support PreferenceFragment.
        fragmentManager.beginTransaction()
                .replace(R.id.content, SettingsFragment())
                .commit()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.title = getString(R.string.settings)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * Back simply finishes, the same as the up arrow.
     */
    override fun onBackPressed() {
        finish()
    }

    class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.settings_preference)
        }

        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
            // Event names end with the new boolean, so turning vibration off sends
            // NOTIFICATION_VIBRATE_false. A null preferences object gives a _null suffix. Other
            // keys are ignored.
            when (key) {
                "perf_notification" -> {
                    val value = preferences?.getBoolean(key, false)
                    AnalyticsTracker.trackAppNotification("SETTINGS_NOTIFICATION_$value")
                }
                "perf_notification_vibrate" -> {
                    val value = preferences?.getBoolean(key, false)
                    AnalyticsTracker.trackAppNotification("NOTIFICATION_VIBRATE_$value")
                }
                "perf_notification_sound" -> {
                    val value = preferences?.getBoolean(key, false)
                    AnalyticsTracker.trackAppNotification("NOTIFICATION_SOUND_$value")
                }
            }
        }

        override fun onResume() {
            super.onResume()
            // The listener is registered here and removed in onPause, so it is active only while
            // the fragment is resumed.
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }
}
