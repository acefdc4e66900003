/*
 * Forwards a positive-button tap to the callback; a null callback makes it a no-op.
 */
package com.valrevio.news.util

import android.content.DialogInterface

class PositiveClickListener(private val callback: DialogCallback?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        callback?.onPositive()
    }
}
