/*
 * Chooses the image or the text trending holder for each item, based only on whether the item's
 * imageUrl has content.
 */
package com.valrevio.news.view.list.trendinglist

import android.content.Context
import android.view.ViewGroup
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseListAdapter
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.RssCategory

class TrendingAdapter(context: Context, listener: OnItemClickListener) : BaseListAdapter<RssCategory, OnItemClickListener>(context, listener) {

    private var textViewType = 0
    private val imageViewType = 1

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RssCategory, OnItemClickListener> {
        // Any view type other than imageViewType, including unknown values, falls back to the text
        // holder.
        return if (viewType == imageViewType) {
            ImageTrendingViewHolder(inflateView(R.layout.item_trending_image, parent), listener)
        } else {
            TextTrendingViewHolder(inflateView(R.layout.item_trending, parent), listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val rssItem = getItem(position)
        // Null, empty or whitespace-only URLs such as "  " count as missing and yield textViewType
        // 0; anything else yields 1.
        if (rssItem.imageUrl.isNullOrBlank()) {
            return textViewType
        }
        return imageViewType
    }
}
