/*
 * Binds an RssCategory without an image as a text-only card, forwarding clicks with the bound item
 * read from the view tag, as the image holder does.
 */
package com.valrevio.news.view.list.trendinglist

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.androidlive.news.marathi.R
import com.valrevio.news.ResourceIds
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.RssCategory

class TextTrendingViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder<RssCategory, OnItemClickListener>(itemView, listener) {

    init {
        itemView.setOnClickListener({ view -> listener?.onItemClick(view.tag) })
    }

    override fun bind(itemData: RssCategory) {
        bindTrending(itemData)
    }

    fun bindTrending(trending: RssCategory) {
        itemView.tag = trending
        val textView = itemView.findViewById<TextView>(ResourceIds.Id.name)
        textView.text = trending.displayName

        val cardView = itemView.findViewById<CardView>(ResourceIds.Id.container)
        // Colors cycle through colorList by adapter position, so neighbouring cards differ; with
        // 13 entries, position 14 gives 14 % 13 = 1, the second entry, color2.
        cardView.setCardBackgroundColor(ContextCompat.getColor(itemView.context, colorList.get(adapterPosition % colorList.size)))

    }

    /**
     * Color resource ids in display order; the order is not numeric, so reordering changes which
     * color each position gets.
     */
    private val colorList = arrayListOf(
            R.color.color1,
            R.color.color2,
            R.color.color8,
            R.color.color5,
            R.color.color9,
            R.color.color10,
            R.color.color6,
            R.color.color3,
            R.color.color7,
            R.color.color11,
            R.color.color4,
            R.color.color13,
            R.color.color12
    )
}
