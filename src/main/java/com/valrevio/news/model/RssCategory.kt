/*
 * Gson-mapped category, where @field: puts SerializedName on the backing fields so Gson reads
 * those keys.
 */
package com.valrevio.news.model

import com.google.gson.annotations.SerializedName

/**
 * id has no SerializedName, so Gson matches it by the plain field name id.
 */
data class RssCategory(
        var id: Int? = null,

        @field:SerializedName("categoryId")
        var categoryId: String? = "",

        @field:SerializedName("displayName")
        var displayName: String? = "",

        @field:SerializedName("imageUrl")
        var imageUrl: String? = "",

        @field:SerializedName("links")
        var links: List<SourceLink> = listOf(),

        @field:SerializedName("rssCategoryId")
        var rssCategoryId: String = ""

) {
    /**
     * Prints under the label RssCategoryData, while equals and hashCode remain the generated ones
     * over all six properties.
     */
    override fun toString(): String {
        return "RssCategoryData(id=$id, categoryId=$categoryId, displayName=$displayName, imageUrl=$imageUrl, links=$links, rssCategoryId=$rssCategoryId)"
    }
}
