/*
 * STOP is reported for a drag that has not moved yet.
 */
package com.valrevio.news.view.scroll

/**
 * Which way the content moved: UP when the page scrolls further down (content moves up).
 */
enum class ScrollDirection {
    STOP, UP, DOWN
}
