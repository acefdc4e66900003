/*
 * Carries scroll state between touch events and scroll callbacks. A down touch marks the start of
 * a drag, each scroll change is forwarded along with that state, and lifting or cancelling the
 * touch reports the last direction seen. Only one listener is kept, and setting null stops all
 * reports.
 */
package com.valrevio.news.view.scroll

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * WebView that reports its scrolling: every change, a touch down, and the direction of each
 * drag once it is known.
 */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    private var callbacks: ScrollCallbacks? = null
    private var lastScrollY = 0
    /**
     * True from a down touch until the next scroll change, so the listener can tell the first
     * movement of a drag.
     */
    private var firstScroll = false
    private var dragging = false
    private var direction = ScrollDirection.STOP

    fun setScrollViewCallbacks(callbacks: ScrollCallbacks?) {
        this.callbacks = callbacks
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        callbacks?.onScrollChanged(t, firstScroll, dragging)
        firstScroll = false
        // An unchanged offset keeps the previous direction. For example, a move from 100 to 140
        // gives UP, then a move from 140 to 90 gives DOWN.
        if (t != lastScrollY) {
            direction = if (t > lastScrollY) ScrollDirection.UP else ScrollDirection.DOWN
        }
        lastScrollY = t
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                firstScroll = true
                dragging = true
                // Each drag starts as STOP, so a tap without scrolling reports STOP on release.
                direction = ScrollDirection.STOP
                callbacks?.onDownMotionEvent()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                callbacks?.onScrollDirectionChanged(direction)
            }
        }
        return super.onTouchEvent(event)
    }
}
