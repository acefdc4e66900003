/*
 * Plain holder for one news item; as a non-data class it compares by identity, not by field
 * values.
 */
package com.valrevio.news.model

/**
 * updateTime defaults to System.currentTimeMillis() at construction, so every Story records its
 * creation time unless one is passed in.
 */
class Story(

        var title: String = "",

        var rssCategoryId: String? = "",

        var source: String? = "",

        var link: String? = "",

        var pubDateLong: Long? = 0,

        var updateTime: Long? = System.currentTimeMillis(),

        var description: String? = "",

        var pubDate: String? = "",

        var image: String? = "",


        ) {
    override fun toString(): String {
        return "StoryData(title='$title', rssCategoryId=$rssCategoryId, source=$source, link=$link, pubDateLong=$pubDateLong, updateTime=$updateTime, description=$description, pubDate=$pubDate, image=$image)"
    }
}
