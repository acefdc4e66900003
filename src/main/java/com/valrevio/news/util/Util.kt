/*
 * Groups stateless Android helpers in a companion object: a white-text snackbar, a single shared
 * progress dialog, keyboard hiding, screen-width fractions, connectivity checks, named activity
 * transitions, relative-time labels, date parsing, and sharing through a Firebase short dynamic
 * link. The only shared state is progressDialog, which showLoader replaces, dismissLoader clears
 * and both share listeners close. Sharing runs asynchronously: shareLink shows the loader and
 * starts the link build. Then exactly one of ShareSuccessListener or ShareFailureListener finishes
 * the flow and dismisses the loader.
 */
package com.valrevio.news.util

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.androidlive.news.marathi.R
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.valrevio.news.VCHApplication
import com.valrevio.news.view2.showToast
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Instant
import org.joda.time.LocalDateTime
import org.joda.time.Minutes
import org.joda.time.Seconds

class Util {
    companion object {

        /**
         * The white foreground span covers the whole message, from 0 to message.length, so the
         * text stays readable on the snackbar's dark background; the bar is anchored on the
         * activity's android.R.id.content view.
         */
        fun showSnackbar(activity: AppCompatActivity, message: String) {
            val builder = SpannableStringBuilder().append(message)
            builder.setSpan(ForegroundColorSpan(Color.WHITE), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            Snackbar.make(activity.findViewById<View>(android.R.id.content), builder, Snackbar.LENGTH_LONG).setAction("Action", null).show()
        }

        /**
         * Only one dialog is tracked at a time. Anything shown later replaces this reference, so
         * older dialogs must be dismissed before it is overwritten.
         */
        private var progressDialog: ProgressDialog? = null

        // Function to show loader
        fun showLoader(context: Context?, argMessage: String) {
            // Closes and forgets any earlier dialog first, so a second call never leaves an
            // untracked dialog on screen.
            dismissLoader()
            if (context != null) {
                try {
                    // The dialog is indeterminate and not cancelable, so the user cannot close it
                    // with back; only dismissLoader removes it. If show throws, the field keeps
                    // the null set by dismissLoader.
                    progressDialog = ProgressDialog.show(context, null, "" + argMessage, true, false)
                    progressDialog!!.show()
                } catch (e: Exception) {
                    Log.e("Util", "showLoader: Exception Occured : ${e.message}")
                }
            }
        }

        // Dismiss loader function
        fun dismissLoader() {
            // dismiss can throw once the owning window is gone, which is why the exception is
            // caught and logged. The field is cleared, so no dialog keeps its activity.
            try {
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    progressDialog = null
                }
            } catch (e: Exception) {
                Log.e("Util", "dismissLoader: Exception Occured : ${e.message}")
            }

        }

        // function to hide keyboard
        fun hideKeyboard(activity: Activity) {
            // Without a focused view there is no window token to hide the keyboard from, so the
            // call does nothing.
            if (activity.currentFocus != null) {
                val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }


        // Get percentage of the screen width
        fun getWidth35Percent(context: Context): Int {
            // Uses the current width in pixels, which changes with orientation; toInt truncates,
            // for example 1080 * 0.35 = 378.
            val mWidth: Int = context.resources.displayMetrics.widthPixels
            val actualWidth = mWidth.toDouble() * 0.35
            return actualWidth.toInt()
        }

        /**
         * For example 1080 * 0.2 = 216.
         */
        fun getWidth20Percent(context: Context): Int {
            val mWidth: Int = context.resources.displayMetrics.widthPixels
            val actualWidth = mWidth.toDouble() * 0.2
            return actualWidth.toInt()
        }

        /**
         * For example 1080 * 0.3 = 324.
         */
        fun getWidth30Percent(context: Context): Int {
            val mWidth: Int = context.resources.displayMetrics.widthPixels
            val actualWidth = mWidth.toDouble() * 0.3
            return actualWidth.toInt()
        }

        // Get scaled width
        fun getScaledWidth(context: Context): Int {
            // Scales the truncated 35% value again: 378 * 0.7 = 264.6, which becomes 264, about
            // 24% of a 1080-pixel width.
            val width35percent = getWidth35Percent(context)
            return (width35percent.toDouble() * .7).toInt()
        }

        // Check for network connectivity
        fun isNetworkConnected(activity: AppCompatActivity?): Boolean {
            // A null activity, a missing service or no active network all give false.
            val network: NetworkInfo? = (activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
            return network?.isConnected ?: false
        }

        // Check for network connectivity
        fun isAppNetworkConnected(): Boolean {
            // Reads connectivity through the application instance, so it can be called where no
            // activity is at hand.
            val application: VCHApplication? = VCHApplication.getInstance()
            val cm = application?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
            return activeNetwork?.isConnected ?: false
        }

        /* ACTIVITY TRANSITION STARTS */
        fun applyTransition(activity: AppCompatActivity, action: String) {
            // Names match case-insensitively, and an unknown name leaves the default animation.
            // The call only takes effect right after startActivity or finish. For "down" the enter
            // animation is 0, so only the exit animation plays.
            if (action.equals("next", ignoreCase = true)) {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else if (action.equals("back", ignoreCase = true)) {
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            } else if (action.equals("up", ignoreCase = true)) {
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out)
            } else if (action.equals("down", ignoreCase = true)) {
                activity.overridePendingTransition(0, R.anim.push_down_out)
            } else if (action.equals("fadein", ignoreCase = true)) {
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            } else if (action.equals("zero", ignoreCase = true)) {
                activity.overridePendingTransition(R.anim.zero_duration, R.anim.zero_duration)
            }
        }

        /* ACTIVITY TRANSITION ENDS */

        // Get NewsTimeAgo

        fun getTimeAgo(startTime: String?): String {
            // Null or blank input gives an empty label.
            if (startTime == null || startTime.isBlank()) return ""
            var finalTimeAgo = ""
            // Both ends are turned into Instants from strings: now as a local date-time string,
            // the start as given.
            val endTime = LocalDateTime().toString()
            val startDateInstant = Instant(startTime)
            val endDateInstant = Instant(endTime)
            val hoursTotal = Hours.hoursBetween(startDateInstant, endDateInstant)
            val hoursLeft = hoursTotal.hours
            val minutesTotal = Minutes.minutesBetween(startDateInstant, endDateInstant)
            val minutesLeft = minutesTotal.minutes
            val daysTotal = Days.daysBetween(startDateInstant, endDateInstant)
            val daysLeft = daysTotal.days
            // The largest unit wins, and smaller units are reduced modulo their parent. For 26 h 5
            // min the days count is 1, giving "1 day ago". For 3 h 15 min the result is "3 hours
            // ago". Under one minute, or a start in the future (negative counts), gives "".
            val hoursLeftInDay = hoursLeft % 24
            val minutesLeftInHour = minutesLeft % 60
            if (daysLeft > 0) {
                finalTimeAgo = if (daysLeft == 1) "$daysLeft day ago" else "$daysLeft days ago"
            } else if (hoursLeftInDay > 0) {
                finalTimeAgo = if (hoursLeftInDay == 1) "$hoursLeftInDay hour ago" else "$hoursLeftInDay hours ago"
            } else if (minutesLeftInHour > 0) {
                finalTimeAgo = if (minutesLeftInHour == 1) "$minutesLeftInHour minute ago" else "$minutesLeftInHour minutes ago"
            }

            return finalTimeAgo
        }

        /**
         * Millisecond overload measured against System.currentTimeMillis. Unlike the string
         * version, it reports a sub-minute gap as "Just Now".
         */
        fun getTimeAgo(startTime: Long?): String {
            val endTime = System.currentTimeMillis()
            val startDateInstant = Instant(startTime)
            val endDateInstant = Instant(endTime)
            val hoursTotal = Hours.hoursBetween(startDateInstant, endDateInstant)
            val hoursLeft = hoursTotal.hours
            val minutesTotal = Minutes.minutesBetween(startDateInstant, endDateInstant)
            val minutesLeft = minutesTotal.minutes
            val secondsTotal = Seconds.secondsBetween(startDateInstant, endDateInstant)
            val secondsLeft = secondsTotal.seconds
            val daysTotal = Days.daysBetween(startDateInstant, endDateInstant)
            val daysLeft = daysTotal.days
            val hoursLeftInDay = hoursLeft % 24
            val minutesLeftInHour = minutesLeft % 60
            // For example, 45 s leaves every larger unit at 0 and gives "Just Now", while 90 s
            // gives 1 minute and "1 minute ago". A zero gap or a future start gives "".
            val secondsLeftInMinute = secondsLeft % 60
            if (daysLeft > 0) {
                return if (daysLeft == 1) "$daysLeft day ago" else "$daysLeft days ago"
            } else if (hoursLeftInDay > 0) {
                return if (hoursLeftInDay == 1) "$hoursLeftInDay hour ago" else "$hoursLeftInDay hours ago"
            } else if (minutesLeftInHour > 0) {
                return if (minutesLeftInHour == 1) "$minutesLeftInHour minute ago" else "$minutesLeftInHour minutes ago"
            } else if (secondsLeftInMinute > 0) {
                return "Just Now"
            }
            return ""
        }

        /* ----------------------------------------------Create Dynamic Link Starts---------------------------------------------------------------------------- */

        fun shareLink(activity: AppCompatActivity, type: String, url: String, shareMessage: String, uri: Uri?, title: String?) {
            // The loader is shown before the asynchronous build; each of the two listeners
            // dismisses it when the build ends.
            showLoader(activity, "Sharing..")
            // The link prefix is built by removing the dots from the package string and adding the
            // page.link host.
            val domain = "https://" + "com.androidlive.news.marathi".replace(".", "") + ".page.link"
            // The deep link opens in this app's package. Analytics record type as the medium and
            // the full url as the campaign.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(url))
                    .setDomainUriPrefix(domain)
                    .setAndroidParameters(DynamicLink.AndroidParameters.Builder(activity.packageName).build())
                    .setGoogleAnalyticsParameters(DynamicLink.GoogleAnalyticsParameters.Builder()
                            .setSource("android")
                            .setMedium(type)
                            .setCampaign(url)
                            .build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(ShareSuccessListener(shareMessage, uri, title, activity))
                    .addOnFailureListener(ShareFailureListener(activity))
        }

        // Share Dynamic Link
        private class ShareSuccessListener(private val shareMessage: String, private val uri: Uri?, private val title: String?, private val activity: AppCompatActivity) : OnSuccessListener<ShortDynamicLink> {
            override fun onSuccess(dynamicLink: ShortDynamicLink?) {
                val link = dynamicLink?.shortLink.toString()

                var l = shareMessage + "\n" + link
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                if (uri != null) {
                    if (title != null) {
                        l = title + "\n\n" + l
                    }
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                intent.putExtra(Intent.EXTRA_TEXT, l)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                }
                Util.dismissLoader()
            }
        }

        private class ShareFailureListener(private val activity: AppCompatActivity) : OnFailureListener {
            /**
             * Closes the loader before telling the user, so the non-cancelable dialog does not
             * stay over the toast.
             */
            override fun onFailure(e: Exception) {
                Util.dismissLoader()
                activity.showToast("Can't share this content", Toast.LENGTH_LONG)
            }
        }


        /* ----------------------------------------------Create Dynamic Link Ends---------------------------------------------------------------------------- */

        /* Parse Date */
        fun parseDate(dateInString: String, dateFormat: String?): Long? {
            // Candidate formats are tried in order: the caller's format first if given, then the
            // built-in default. Locale.ENGLISH makes day and month names parse in English whatever
            // the device language.
            val dates = ArrayList<String>()
            if (dateFormat == null || dateFormat.isBlank())
                dates.add("EEE, d MMM yyyy HH:mm:ss zz")
            else {
                dates.add(dateFormat)
                dates.add("EEE, d MMM yyyy HH:mm:ss zz")
            }
            var parsedTimestamp: Long? = null
            for (s in dates) {
                // A failing format hits continue and moves to the next candidate; the first
                // success reaches break, so later formats are never tried.
                parsedTimestamp = try {
                    val sdf = SimpleDateFormat(s, Locale.ENGLISH)
                    val parsedDate = sdf.parse(dateInString)
                    parsedDate.time
                } catch (e: Exception) {
                    continue
                }
                break
            }
            // Unparsable input returns null after a debug log.
            if (parsedTimestamp == null){
                Logger.logDebug("date parse error  $dateInString")
            } else {

                val convertedDate = Instant(parsedTimestamp)
                val now = System.currentTimeMillis()
                val currentDate = Instant(now)
                // Timestamps later than now are rejected as null, so callers get either a past
                // time or null.
                if (convertedDate.isAfter(currentDate)) {
                    Logger.logDebug("date cn-$convertedDate  cu-$currentDate")
                    Logger.logDebug("date is future now ${System.currentTimeMillis()} converted $parsedTimestamp")
                    Logger.logDebug("date is future  $dateInString")
                    return null
                }
            }
            return parsedTimestamp
        }
    }
}
