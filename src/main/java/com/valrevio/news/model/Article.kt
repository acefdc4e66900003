/*
 * Carries one news item as nullable text fields that default to empty strings. It implements
 * Serializable so it can be passed through Java serialization.
 */
package com.valrevio.news.model

import java.io.Serializable

data class Article(
    var title: String? = "",
    var author: String? = "",
    var link: String? = "",
    var pubDate: String? = "",
    var pubDateLong: Long? = 0,
    var description: String? = "",
    var content: String? = "",
    var image: String? = "",
    var loadAd : Boolean = false,
    private var categories : List<String>? = mutableListOf()
) : Serializable {


    /**
     * The string shows title, author, link, pubDate, description, content, image and loadAd. It
     * leaves out pubDateLong and categories.
     */
    override fun toString(): String {
        return "Article{" +
                "title='" + title + '\'' +
                ", author='" + author + '\'' +
                ", link='" + link + '\'' +
                ", pubDate=" + pubDate +
                ", description='" + description + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", loadAd=" + loadAd + '\''.toString() +
                '}'.toString()
    }
}
