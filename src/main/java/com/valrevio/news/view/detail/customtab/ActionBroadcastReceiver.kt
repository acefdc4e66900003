/*
 * Handles the broadcast sent when the Custom Tab's toolbar button is pressed. The broadcast's data
 * URI is the page on screen, and only the share source leads on to LoaderActivity.
 */
package com.valrevio.news.view.detail.customtab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.valrevio.news.view.detail.LoaderActivity

/**
 * Receives the Custom Tab's action button (source 1, "Share") and opens LoaderActivity, which
 * offers share, WhatsApp and bookmark for the page on screen.
 */
class ActionBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val url = intent.dataString ?: return
        if (intent.getIntExtra(KEY_ACTION_SOURCE, -1) == ACTION_SHARE) {
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity,
            // and starting an activity from such a context requires a new task.
            context.startActivity(Intent(context, LoaderActivity::class.java)
                .putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        const val KEY_ACTION_SOURCE = "org.chromium.customtabsdemos.ACTION_SOURCE"
        const val ACTION_SHARE = 1
    }
}
