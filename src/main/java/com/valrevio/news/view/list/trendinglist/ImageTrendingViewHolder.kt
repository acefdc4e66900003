/*
 * Binds an RssCategory that has an image into a grid cell: the display name goes on a card with a
 * fixed background color, and the image loads into a square view through GlideHelper. The
 * constructor installs one click handler that forwards the view's tag, and bind stores the current
 * item in that tag, so each click reports the item bound last.
 */
package com.valrevio.news.view.list.trendinglist

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.androidlive.news.marathi.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valrevio.news.ResourceIds
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.RssCategory
import com.valrevio.news.service.GlideHelper
import com.valrevio.news.util.Util

class ImageTrendingViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder<RssCategory, OnItemClickListener>(itemView, listener) {

    init {
        itemView.setOnClickListener({ view -> listener?.onItemClick(view.tag) })
    }

    override fun bind(itemData: RssCategory) {
        bindTrending(itemData)
    }

    private fun bindTrending(trending: RssCategory) {
        itemView.tag = trending
        val textView = itemView.findViewById<TextView>(ResourceIds.Id.name)
        textView.text = trending.displayName

        val cardView = itemView.findViewById<CardView>(ResourceIds.Id.container)
        cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gallery_border))

        // The same value sets both height and width below, so the image view is square, sized from
        // the context rather than from the parent.
        val width = Util.getWidth20Percent(itemView.context)

        itemView.requestLayout()

        val imageView = itemView.findViewById<AppCompatImageView>(ResourceIds.Id.imageView)
        imageView.layoutParams.height = width
        imageView.layoutParams.width = width

        // Placeholder and error use one drawable, so a loading image and a failed one look the
        // same; centerInside scales the image down to fit without cropping.
        val options = RequestOptions()
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        options.error(R.drawable.error_image)
        options.placeholder(R.drawable.error_image)
        options.centerInside()

        GlideHelper.with(itemView.context)
                .load(trending.imageUrl)
                .apply(options)
                .into(itemView.findViewById<AppCompatImageView>(ResourceIds.Id.imageView))

    }
}
