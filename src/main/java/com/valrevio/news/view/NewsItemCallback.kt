/*
 * Listener receiving a possibly null DrawerMenuItem; BreakingNewsView calls it on headline taps.
 */
package com.valrevio.news.view

import com.valrevio.news.model.DrawerMenuItem

/***
 * callback
 */
interface NewsItemCallback {
    fun onNewsItemSelected(item:DrawerMenuItem?)
}
