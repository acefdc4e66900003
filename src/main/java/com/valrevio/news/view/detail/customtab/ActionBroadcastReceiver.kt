package com.valrevio.news.view.detail.customtab

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the Custom Tab's action button: source 1 shares the page on screen.
 */
class ActionBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val url = intent.dataString ?: return
        if (intent.getIntExtra(KEY_ACTION_SOURCE, -1) == ACTION_SHARE) {
            val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    companion object {
        const val KEY_ACTION_SOURCE = "org.chromium.customtabsdemos.ACTION_SOURCE"
        const val ACTION_SHARE = 1
    }
}
