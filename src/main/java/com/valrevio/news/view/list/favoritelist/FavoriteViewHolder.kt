/*
 * Fills one item_favorite row from a Favorite and sends its taps to the listener. The click
 * handlers send whatever tag the clicked view carries, so they depend on bindFavorite having set
 * those tags first. A row tap sends the whole Favorite and a delete tap sends its id.
 */
package com.valrevio.news.view.list.favoritelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.view2.gone
import com.valrevio.news.view2.loadImage
import com.valrevio.news.view2.show
import com.valrevio.news.model.Favorite
import com.valrevio.news.util.Util

class FavoriteViewHolder(itemView: View, listener: OnItemClickListener?) : BaseViewHolder<Favorite, OnItemClickListener>(itemView, listener) {
    /**
     * The handlers are attached once for each holder, but the tags they read are replaced on every
     * bind, so a recycled row reports its current item.
     */
    init {
        itemView.setOnClickListener {
            listener?.onItemClick(it.tag)
        }
        itemView.findViewById<AppCompatImageView>(R.id.delete).setOnClickListener {
            listener?.onItemClick(it.tag)
        }
    }

    override fun bind(data: Favorite) {
        bindFavorite(data)
    }

    fun bindFavorite(favorite: Favorite) {
        // The row is tagged with the item, the delete button with its id.
        itemView.tag = favorite
        val deleteBtn = itemView.findViewById<AppCompatImageView>(R.id.delete)
        deleteBtn.tag = favorite.id
        itemView.findViewById<TextView>(R.id.title).text = favorite.title
        // The image is hidden first so a recycled row that showed a picture does not keep it when
        // this favorite has no image.
        itemView.findViewById<ImageView>(R.id.image).gone()
        if (!favorite.image.isNullOrEmpty()) {
            // The image is only sized, loaded and shown when a URL is present. Its width comes
            // from getWidth35Percent and its height from getScaledWidth, both computed from the
            // row's context.
            val w = Util.getWidth35Percent(itemView.context)
            val h = Util.getScaledWidth(itemView.context)
            itemView.requestLayout()
            itemView.findViewById<ImageView>(R.id.image).layoutParams.height = h
            itemView.findViewById<ImageView>(R.id.image).layoutParams.width = w

            itemView.findViewById<ImageView>(R.id.image).loadImage(favorite.image)
            itemView.findViewById<ImageView>(R.id.image).show()
        }
    }

}
