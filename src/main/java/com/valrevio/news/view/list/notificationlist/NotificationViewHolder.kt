/*
 * Binds one NotificationModel into a list row, showing its title, its relative time and an image
 * at a computed size. The model is stored in the row's tag on each bind. The click listener, set
 * once in init, reads that tag when tapped, so a recycled row reports the model it currently shows
 * rather than the one it was created for.
 */
package com.valrevio.news.view.list.notificationlist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.loadImage
import com.valrevio.news.view2.show
import com.valrevio.news.model.NotificationModel
import com.valrevio.news.util.Util

class NotificationViewHolder(itemView: View, listener: OnItemClickListener?) :
    BaseViewHolder<NotificationModel, OnItemClickListener>(itemView, listener) {

    override fun bind(data: NotificationModel) {
        bindModel(data)
    }

    init {
        // A null listener makes clicks do nothing; v.tag is whatever bindModel stored last.
        itemView.setOnClickListener { v -> listener?.onItemClick(v.tag) }
    }

    private fun bindModel(model: NotificationModel) {
        val context = itemView.context
        itemView.tag = model
        itemView.findViewById<TextView>(R.id.title).text = model.title
        itemView.findViewById<TextView>(R.id.time).text = Util.getTimeAgo(model.time)
        // Width and height come from Util on every bind and are written into the image's layout
        // params before loading, so each row draws its image in the same box.
        val width = Util.getWidth35Percent(context)
        val height = Util.getScaledWidth(context)
        itemView.requestLayout()
        val imageView = itemView.findViewById<ImageView>(R.id.image)
        imageView.layoutParams.height = height
        imageView.layoutParams.width = width
        val imageUrl = model.imageUrl
        // A null URL hides the image view; a URL shows it again, as the row may be a reused one.
        if (imageUrl != null) {
            imageView.show()
            imageView.loadImage(imageUrl)
        } else {
            imageView.gone()
        }
    }
}
