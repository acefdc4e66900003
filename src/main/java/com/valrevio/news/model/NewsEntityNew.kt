/*
 * A plain holder for a headline's title and url, both nullable and unset by default.
 */
package com.valrevio.news.model

/**
 * A breaking-news headline: its text and the page it opens.
 */
class NewsEntityNew {
    var title: String? = null
    var url: String? = null
}
