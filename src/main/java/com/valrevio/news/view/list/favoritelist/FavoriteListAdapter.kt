/*
 * Creates the favorite rows for a RecyclerView. Each row inflates item_favorite and is wrapped in
 * a FavoriteViewHolder that gets the listener passed to the constructor. The item list, filled
 * through setItems, comes from BaseListAdapter.
 */
package com.valrevio.news.view.list.favoritelist

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseListAdapter
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.Favorite

class FavoriteListAdapter(context: Context, listener: OnItemClickListener) : BaseListAdapter<Favorite, OnItemClickListener>(context, listener) {
    /**
     * viewType is passed through but does not change the layout, so every row looks the same.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Favorite, OnItemClickListener> {
        val view = inflateView(R.layout.item_favorite, parent)
        return FavoriteViewHolder(view, getListener())
    }


}
