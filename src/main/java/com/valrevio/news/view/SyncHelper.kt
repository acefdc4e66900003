/*
 * Starts DataSyncServicePhase3 whenever asked, with no check for a sync already running;
 * WORK_DELAYED is a shared timing constant in milliseconds.
 */
package com.valrevio.news.view

import android.content.Context
import android.content.Intent
import com.valrevio.news.service.DataSyncServicePhase3

/**
 * Half the time the sync notice stays on screen, in ms.
 */
const val WORK_DELAYED = 2500L

/**
 * Starts a configuration sync on demand.
 */
object SyncHelper {
    fun syncData(context: Context) {
        context.startService(Intent(context, DataSyncServicePhase3::class.java))
    }
}
