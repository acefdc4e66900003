package com.valrevio.news.adapter

/**
 * The clicked item is passed as is and may be null.
 */
interface OnItemClickListener {
    fun onItemClick(`object`: Any?)
}
