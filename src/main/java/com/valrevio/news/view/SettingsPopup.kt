/*
 * A dialog fragment that never shows a dialog of its own. On creation it launches SettingsActivity
 * and dismisses itself, so showing it from any host just opens the settings screen.
 */
package com.valrevio.news.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Settings reached from the top banner: opens SettingsActivity.
 */
class SettingsPopup : DialogFragment() {

    /**
     * A host that hides itself, refreshes and shows itself again in place of the popup.
     */
    interface SettingHandler {
        fun refresh()
        fun gone()
        fun show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(requireContext(), SettingsActivity::class.java))
        dismiss()
    }

    companion object {
        fun newInstance() = SettingsPopup()
    }
}
