/*
 * Receives the button choice from dialogs shown by DialogHelper.
 */
package com.valrevio.news.util

interface DialogCallback {

    fun onNegative()

    fun onPositive()
}
