/*
 * Base RecyclerView holder whose subclasses show one item of type T in bind.
 */
package com.valrevio.news.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T : Any?, L : OnItemClickListener?>(itemView: View, private var listener: L?) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
