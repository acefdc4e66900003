package com.valrevio.news.adapter

/**
 * The clicked item is passed as is.
 */
interface OnItemClickListener {
    fun onItemClick(data: Any)
}
