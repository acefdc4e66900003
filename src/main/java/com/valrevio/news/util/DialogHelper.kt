/*
 * Builds and shows AlertDialogs with the launcher icon, a title, a message, a positive button and
 * an optional negative button. Button taps reach the DialogCallback through small listener
 * classes. showDialog makes the dialog non-cancelable, while showCancelableDialog lets the caller
 * choose and uses the WithFlag listener variants.
 */
package com.valrevio.news.util

import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.androidlive.news.marathi.R

object DialogHelper {

    fun showDialog(
        activity: AppCompatActivity,
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        callback: DialogCallback?
    ) {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setIcon(R.mipmap.ic_launcher)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        // Because the dialog is not cancelable, a back press or an outside tap cannot close it,
        // and the user must pick a button.
        alertDialog.setCancelable(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            positiveText,
            PositiveClickListener(callback)
        )

        // TextUtils.isEmpty treats null and empty alike, so passing either one leaves a
        // single-button dialog.
        if (!TextUtils.isEmpty(negativeText))
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                negativeText,
                NegativeClickListener(callback)
            )

        // The dialog is not shown when the activity is finishing, because attaching a dialog
        // window to an activity that is going away can fail.
        if (!activity.isFinishing) {
            alertDialog.show()
        }
    }

    fun showCancelableDialog(
        activity: AppCompatActivity,
        title: String,
        message: String,
        positiveText: String?,
        negativeText: String?,
        callback: DialogCallback?,
        cancelable: Boolean
    ) {
        val alertDialog = AlertDialog.Builder(activity).create()
        alertDialog.setIcon(R.mipmap.ic_launcher)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        // When cancelable, a back press closes the dialog without calling either callback method,
        // since no cancel listener is set.
        alertDialog.setCancelable(cancelable)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE,
            positiveText,
            PositiveClickListenerWithFlag(callback)
        )

        if (!TextUtils.isEmpty(negativeText))
            alertDialog.setButton(
                AlertDialog.BUTTON_NEGATIVE,
                negativeText,
                NegativeClickListenerWithFlag(callback)
            )

        if (!activity.isFinishing) {
            alertDialog.show()
        }
    }
}
