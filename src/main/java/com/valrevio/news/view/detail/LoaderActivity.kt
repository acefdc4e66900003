/*
 * Shows a share sheet for one article url, passed in the launching intent's "url" extra, with
 * generic share, WhatsApp share, bookmark and close actions. On creation it asks Firebase Dynamic
 * Links for a short link to the url. Whether that succeeds or fails, a shareable link ends up in
 * the url field and the progress bar is hidden; the two share actions do nothing until then.
 * Bookmarking skips the link and hands the raw url to OgTagDataFetchIntentService, which fetches
 * the page and stores it. Every action ends the activity, except a WhatsApp share that finds no
 * handler.
 */
package com.valrevio.news.view.detail

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.androidlive.news.marathi.R
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.valrevio.news.ResourceIds.Id
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.show

class LoaderActivity : AppCompatActivity() {
    /**
     * Shareable link, null until the dynamic-link task completes; it then holds the short link or
     * a long link built by hand.
     */
    private var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loader)
        setFinishOnTouchOutside(false)
        // This local shadows the field. Bookmarking and the link request use the raw article url,
        // while the share handlers read the field through this@LoaderActivity.
        val url = intent.getStringExtra("url")

        findViewById<AppCompatTextView>(Id.share).setOnClickListener(
            View.OnClickListener {
                // ignore taps until the share link is ready
                if (findViewById<ProgressBar>(Id.progressBar).visibility == View.VISIBLE) {
                    return@OnClickListener
                }
                val i = Intent(Intent.ACTION_SEND)
                i.setType("text/plain")
                // Message text from resources, a newline, then the short or long link from the
                // field.
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.news_share_message) + "\n" + this@LoaderActivity.url)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                // Starts a share target only when some activity accepts text/plain sends; the
                // sheet finishes either way.
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i)
                }
                finish()
            })
        findViewById<LinearLayout>(Id.whatsAppContainer).setOnClickListener(
            View.OnClickListener {
                if (findViewById<ProgressBar>(Id.progressBar).visibility == View.VISIBLE) {
                    return@OnClickListener
                }
                val i = Intent(Intent.ACTION_SEND)
                // Limited to the WhatsApp package. If that app is absent, resolveActivity returns
                // null, nothing starts and the sheet stays open.
                i.setPackage("com.whatsapp")
                i.setType("text/plain")
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.news_share_message) + "\n" + this@LoaderActivity.url)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i)
                    finish()
                }
            })
        findViewById<AppCompatTextView>(Id.bookmark).setOnClickListener(
            View.OnClickListener {
                OgTagDataFetchIntentService.startFetch(this@LoaderActivity, url)
                Toast.makeText(this@LoaderActivity, "Saved to Bookmark", Toast.LENGTH_LONG).show()
                finish()
            })
        // always true, so the send-notification action stays hidden
        if ("P".equals("P", ignoreCase = true)) {
            findViewById<View>(Id.sendNotification).gone()
        } else {
            findViewById<AppCompatTextView>(Id.sendNotification).setOnClickListener(
                View.OnClickListener {
                    OgTagDataFetchIntentService.startFetch(
                        this@LoaderActivity,
                        url,
                        true
                    )
                    finish()
                })
        }

        findViewById<AppCompatButton>(Id.close).setOnClickListener(
            View.OnClickListener { finish() })
        try {
            // Throws NameNotFoundException when WhatsApp is not installed; the whatsapp row then
            // keeps the visibility set in its layout.
            val whatsapp = packageManager.getApplicationIcon("com.whatsapp")
            if (whatsapp != null) {
                val bookmark = findViewById<AppCompatTextView>(Id.bookmark)
                val drawable = bookmark.compoundDrawables[0]
                val bounds = drawable.bounds
                // Gives the WhatsApp icon the bounds of the bookmark's left drawable so both rows
                // show icons of the same size. setCompoundDrawables uses the bounds already set on
                // each drawable, so they must be set first.
                whatsapp.setBounds(0, 0, bounds.right, bounds.bottom)
                findViewById<AppCompatTextView>(Id.whatsapp).setCompoundDrawables(
                    whatsapp,
                    null,
                    null,
                    null
                )
                findViewById<View>(Id.whatsapp).show()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val appName = "com.androidlive.news.marathi".replace(".", "")
        val prefix = "https://" + appName + ".page.link"
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse(url))
            .setDomainUriPrefix(prefix)
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder(packageName).build())
            .setGoogleAnalyticsParameters(
                DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setSource("android")
                    .setMedium("NEWS")
                    .setCampaign(url)
                    .build()
            ).buildShortDynamicLink()
            .addOnSuccessListener(
                OnSuccessListener<ShortDynamicLink?> { shortLinkResult ->
                    this@LoaderActivity.url = shortLinkResult?.shortLink.toString()
                    findViewById<View>(Id.progressBar).gone()
                })
            .addOnFailureListener(
                OnFailureListener { e ->
                    this@LoaderActivity.url =
                        ("https://" + appName + ".page.link?apn=com.androidlive.news.marathi&link=" + url + "&utm_medium=NEWS&utm_source=android")
                    findViewById<View>(Id.progressBar).gone()
                })
    }
}
