/*
 * Kotlin extensions for views: three visibility setters, a toast helper for activities, and two
 * Glide loads. Both loads keep source and transformed images in the disk cache, skip the fade-in
 * and show error_image on failure. loadImageWithFallback also collapses the view on failure and
 * shows it again on success, so an image row can close up when its picture is missing.
 */
package com.valrevio.news.view2

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.androidlive.news.marathi.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.valrevio.news.service.GlideHelper
import com.valrevio.news.util.Util

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's layout space, unlike gone.
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun AppCompatActivity.showToast(message: String, length: Int) {
    // length goes straight to Toast, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
    Toast.makeText(this, message, length).show()
}

/**
 * A null url fails the request, and the view then shows error_image.
 */
fun ImageView.loadImage(url: String?) {
    GlideHelper.with(this.context)
        .load(url)
        .dontAnimate()
        .error(R.drawable.error_image)
        .apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        .into(this)
}

fun ImageView.loadImageWithFallback(url: String?) {
    // Same caching and error drawable as loadImage, but the image is decoded as a Bitmap and a
    // listener changes the view's visibility by outcome.
    GlideHelper.with(this.context)
        .asBitmap()
        .load(url)
        .dontAnimate()
        .error(R.drawable.error_image)
        .addListener(object : RequestListener<Bitmap> {
            // On failure the view gets width 0 and is made invisible. Returning false lets Glide
            // still put the error drawable into the target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                Util.getScaledWidth(this@loadImageWithFallback.context)
                this@loadImageWithFallback.requestLayout()
                this@loadImageWithFallback.layoutParams.width = 0
                this@loadImageWithFallback.hide()
                return false
            }

            // Shows the view again, since an earlier failure may have hidden this view. Returning
            // false lets Glide set the bitmap.
            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                this@loadImageWithFallback.show()
                return false
            }
        })
        .apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        .into(this)
}
