/*
 * Creates the rows for the notification list, while the base class keeps the items and the click
 * listener. Each row inflates the same layout and is wrapped in a NotificationViewHolder, which
 * gets the adapter's listener.
 */
package com.valrevio.news.view.list.notificationlist

import android.content.Context
import android.view.ViewGroup
import com.androidlive.news.marathi.R
import com.valrevio.news.adapter.BaseListAdapter
import com.valrevio.news.adapter.BaseViewHolder
import com.valrevio.news.adapter.OnItemClickListener
import com.valrevio.news.model.NotificationModel

class NotificationAdapter(context: Context, listener: OnItemClickListener) :
    BaseListAdapter<NotificationModel, OnItemClickListener>(context, listener) {

    /**
     * viewType is ignored, so every row uses the same layout and holder type.
     */
    override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<NotificationModel, OnItemClickListener> {
        val view = inflateView(R.layout.item_list_notification_row, parent)
        return NotificationViewHolder(view, listener)
    }
}
