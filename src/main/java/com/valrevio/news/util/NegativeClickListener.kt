/*
 * Forwards a negative-button tap to the callback, and does nothing when the callback is null.
 */
package com.valrevio.news.util

import android.content.DialogInterface

class NegativeClickListener(private val callback: DialogCallback?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.onNegative()
    }
}
