/*
 * Records a saved article with a required id and an optional title, link and image. It is
 * Serializable so it can be passed through Java serialization.
 */
package com.valrevio.news.model

import java.io.Serializable

data class Favorite(
    var id: String,
    var title: String? = "",
    var link: String? = "",
    var image: String? = ""

) : Serializable{
    override fun toString(): String {
        return "Favorite(id=$id, title=$title, link=$link, image=$image)"
    }
}
