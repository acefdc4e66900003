/*
 * Handles incoming push messages. A message may start a background data sync, post a city-news
 * alert, or store a news alert in the local database and show it, optionally with a downloaded
 * picture. onMessageReceived reads the data payload and picks the path. showNotification and
 * showCityNotification each read the sound and vibration preferences, build an alert that opens
 * HomeActivity, register the channel on Android O and later, and post it under a random id. Both
 * share the channel id, channel name and the two vibration patterns held as fields. Any exception
 * in message handling is reported to analytics and Crashlytics instead of being thrown.
 */
package com.valrevio.news.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.androidlive.news.marathi.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valrevio.news.VCHApplication
import com.valrevio.news.model.NotificationModel
import com.valrevio.news.db.AppDatabase
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.view.HomeActivity
import org.joda.time.LocalDateTime
import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {

            val data = remoteMessage?.data
            val url = data?.get("url")
            val title = data?.get("title")
            val details = data?.get("details")
            val imageUrl = data?.get("imageUrl")
            val isDataSync = data?.get("isDataSync")
            val isCityNewsNotification = data?.get("isCityNewsNotification")

            // Any non-empty isDataSync value starts DataSyncServicePhase3; a failure to start it
            // is swallowed, so the rest of the message is still handled.
            if (!isDataSync.isNullOrEmpty()) {
                try {
                    val intent = Intent(this, DataSyncServicePhase3::class.java)
                    startService(intent)
                } catch (ex: java.lang.Exception) {

                }
            }
            // The alert switch counts as on when the user has never set it.
            val showNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("perf_notification", true)

            if (showNotification) {
                // When alerts are on, a city message shows only the city alert and skips storage.
                // When alerts are off, it falls through and is stored only if it also carries
                // details and url.
                if (!isCityNewsNotification.isNullOrBlank()) {
                    showCityNotification()
                    AnalyticsTracker.trackAppNotification("CITY_NOTIFICATION_IMPRESSION_SUCCESS")
                    return
                }
            }

            // Both details and url are required; without either, nothing is stored or shown.
            if (TextUtils.isEmpty(details) || TextUtils.isEmpty(url)) {
                return
            }

            // The stored record uses details as its title, and it is saved before the switch is
            // checked, so it exists even when alerts are off.
            val notification = NotificationModel()
            notification.title = details
            notification.url = url
            notification.imageUrl = imageUrl
            // Joda's LocalDateTime().toString() gives the current local time in ISO-8601 form with
            // no time zone.
            notification.time = LocalDateTime().toString()
            val database = AppDatabase.getDatabase(this)
            database?.getNotificationDao()?.insert(notification)


            if (!showNotification) {
                AnalyticsTracker.trackAppNotification("NOTIFICATION_IMPRESSION_OFF")
                return
            }

            AnalyticsTracker.trackAppNotification("NOTIFICATION_IMPRESSION_SUCCESS")
            // Without an image URL the alert is posted at once, with no picture.
            if (imageUrl.isNullOrBlank()) {
                showNotification(title, details, url)
                return
            }


            // The image is fetched as a bitmap without blocking. Each callback posts the alert, so
            // it appears whether or not the download succeeds.
            GlideHelper.with(VCHApplication.getInstance()!!.applicationContext).asBitmap()
                    .load(imageUrl)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            showNotification(title, details, url, null)
                            // Returning false lets Glide go on with its normal failure handling.
                            return false
                        }

                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            showNotification(title, details, url, resource)
                            // Returning true marks the bitmap as handled by this listener, so the
                            // target does not receive it.
                            return true
                        }
                    }).submit()

        } catch (exp: Exception) {
            AnalyticsTracker.trackAppNotification("NOTIFICATION_EXCEPTION")
            Crashlytics.logException(exp)
        }
    }

    /**
     * Builds and posts one news alert. message is used as the body text and as the title extra,
     * and an empty title falls back to the app name.
     */
    private fun showNotification(title: String?, message: String?, url: String?, bitmap: Bitmap? = null) {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Sound and vibration both default to off.
        val enableNotificationSound = sharedPreferences.getBoolean("perf_notification_sound", false)
        val enableNotificationVibration = sharedPreferences.getBoolean("perf_notification_vibrate", false)

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", message)
        intent.putExtra("from_notification", true)
        // The request code is the id the alert is posted under, so each alert keeps its own
        // PendingIntent and extras.
        val id = Random().nextInt(100) + 1
        val pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(if (TextUtils.isEmpty(title)) resources.getString(R.string.app_name) else title)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // A picture replaces the BigTextStyle set above, so the message then shows only as the
        // summary line under the image.
        if (bitmap != null) {
            notificationBuilder.setStyle(NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setSummaryText(message))
        }
        if (enableNotificationSound) {
            notificationBuilder.setSound(defaultSoundUri)
        }
        // Before Android O these patterns apply directly. vibrationPattern waits 500 ms and then
        // vibrates for 100 ms; silentPattern has zero durations, so nothing vibrates.
        if (enableNotificationVibration) {
            notificationBuilder.setVibrate(vibrationPattern)
        } else {
            notificationBuilder.setVibrate(silentPattern)
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // From Android O the channel decides importance, lights and vibration, and the builder's
        // sound and vibration settings are not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH)


            // Configure the notification channel.
            channel.enableLights(true)
            if (enableNotificationVibration) {
                channel.enableVibration(true)
            } else {
                channel.enableVibration(false)
            }
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            // Creating a channel whose id already exists keeps its first importance and vibration
            // settings, so a later vibration choice only takes effect on a device where the
            // channel was never created.
            notificationManager.createNotificationChannel(channel)


        }

        notificationManager.notify(id, notificationBuilder.build())
    }

    /**
     * Posts an alert inviting the user to read news for the saved city. Its intent carries only
     * from_notification, with no url or title extra.
     */
    private fun showCityNotification() {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val enableNotificationSound = sharedPreferences.getBoolean("perf_notification_sound", false)
        val enableNotificationVibration = sharedPreferences.getBoolean("perf_notification_vibrate", false)

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("from_notification", true)
        val id = Random().nextInt(100) + 1
        val pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // Falls back to the default_city resource when no city has been saved.
        val selectedCity = AppPreferences.getString(AppConfig.getSelectedCityKey(), getString(R.string.default_city))
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setContentTitle("${selectedCity} ${getString(R.string.read_city_news_postfix)}")
                .setContentText(getString(R.string.read_city_news_hint))
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        if (enableNotificationSound) {
            notificationBuilder.setSound(defaultSoundUri)
        }
        if (enableNotificationVibration) {

            notificationBuilder.setVibrate(vibrationPattern)
        } else {
            notificationBuilder.setVibrate(silentPattern)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH)


            // Configure the notification channel.
            channel.enableLights(true)
            if (enableNotificationVibration) {
                channel.enableVibration(true)
            } else {
                channel.enableVibration(false)
            }
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            notificationManager.createNotificationChannel(channel)


        }

        notificationManager.notify(id, notificationBuilder.build())
    }

    /**
     * Both alert kinds post to this one channel id and name.
     */
    private val channelId = "com.androidlive.news.marathi"
    private val channelName = "Breaking News Alert"
    private val vibrationPattern = longArrayOf(500, 100)
    private val silentPattern = longArrayOf(0, 0)
}
