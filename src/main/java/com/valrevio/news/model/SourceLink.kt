/*
 * Gson-mapped pair of a source name and its url, nested inside RssCategory.links.
 */
package com.valrevio.news.model

import com.google.gson.annotations.SerializedName

data class SourceLink(
        @field:SerializedName("source")
        val source: String? = "",

        @field:SerializedName("url")
        val url: String? = ""
) {
    /**
     * Its output is labelled Link instead of SourceLink.
     */
    override fun toString(): String {
        return "Link(source=$source, url=$url)"
    }
}
