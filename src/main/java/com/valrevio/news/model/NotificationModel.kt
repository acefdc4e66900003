/*
 * A mutable holder that NotificationDao_Impl fills field by field. id defaults to 0, which that
 * class's insert turns into NULL.
 */
package com.valrevio.news.model

/**
 * A stored push notification: its text, the page it opens, when it came and its optional image.
 */
class NotificationModel {
    var id: Int = 0
    var title: String? = null
    var url: String? = null
    var time: String? = null
    var imageUrl: String? = null
}
