/*
 * Lists WebData items in a RecyclerView, mixing native ad rows with link cards. An item whose
 * displayName equals "ad" counts as an ad. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all use this same test, so the holder casts in binding line up with the holders
 * that were created. Ad rows get their content from adProvider at bind time. Link rows show the
 * name, load the image at url into a card whose width comes from Util.getWidth30Percent, and pass
 * taps to listener.
 */
package com.valrevio.news.view.list.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valrevio.news.AdsUtil.NativeAdManagerFacade
import com.valrevio.news.AdsUtil.NativeAdViewHolder
import com.valrevio.news.model.WebData
import com.valrevio.news.service.GlideHelper
import com.valrevio.news.util.Util
import com.valrevio.news.view.ResultCallback

class NewsListAdapter(
    private val items: List<WebData>?,
    private val listener: ResultCallback?,
    private val adProvider: NativeAdManagerFacade?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val adViewType = 0
    private val articleViewType = 1

    /**
     * This test must match the one in onBindViewHolder, because the holder cast there depends on
     * the view type chosen here.
     */
    override fun getItemViewType(position: Int): Int {
        val isAd = items!![position].displayName.equals("ad")
        return if (isAd) {
            adViewType
        } else {
            articleViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == adViewType) {
            val adView =
                LayoutInflater.from(parent.context).inflate(R.layout.native_ads_item, parent, false)
            return NativeAdViewHolder(adView)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_item, parent, false)
            return NewsItemViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items!![position]
        val isAd = item?.displayName.equals("ad")
        if (isAd) {
            val adHolder: NativeAdViewHolder =
                viewHolder as NativeAdViewHolder
            // getAd is called on every bind of an ad row, and with no provider bindAd receives
            // null.
            adHolder.bindAd(adProvider?.getAd())
        } else {
            val holder = viewHolder as NewsItemViewHolder
            holder.nameView.text = item.displayName
            // Sets the card width by changing the card's existing layout params object on each
            // bind.
            val width30Percent =
                Util.getWidth30Percent(holder.imageView.context)
            val layoutParams = holder.cardView.layoutParams
            layoutParams.width = width30Percent
            // The placeholder and the error image use the same drawable, so a failed load looks
            // the same as one still in progress.
            GlideHelper.with(holder.imageView.context).load(item.url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.error_image).placeholder(R.drawable.error_image).into(holder.imageView)
            holder.itemView.setOnClickListener {
                listener?.onResult(item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    /**
     * Returns null only when the list is null or empty, and a position outside a non-empty list
     * still throws. HomeListFragment calls this to size grid spans.
     */
    fun getItem(position: Int): WebData? {
        return if (items != null && items.size > 0) {
            items[position]
        } else {
            null
        }
    }

    /**
     * Finds the child views once for each holder, so binding does not search the view tree again.
     */
    inner class NewsItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val nameView: TextView = view.findViewById(R.id.name)
        val cardView: CardView = view.findViewById(R.id.card_view_top)
    }
}
