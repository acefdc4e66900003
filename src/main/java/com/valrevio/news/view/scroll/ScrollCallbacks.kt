/*
 * The listener that ObservableWebView calls for scroll changes, down touches and touch releases.
 */
package com.valrevio.news.view.scroll

/**
 * Scroll events of an ObservableWebView.
 */
interface ScrollCallbacks {
    fun onScrollChanged(scrollY: Int, firstScroll: Boolean, dragging: Boolean)
    fun onDownMotionEvent()
    fun onScrollDirectionChanged(direction: ScrollDirection)
}
