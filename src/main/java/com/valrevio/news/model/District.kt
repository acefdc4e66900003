/*
 * Describes a district by its English and Hindi names and its source links, which default to an
 * empty list. id has no JSON annotations.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class District {

    @SerializedName("districtName")
    @Expose
    var districtName: String? = null

    @SerializedName("districtNameHindi")
    @Expose
    var districtNameHindi: String? = null

    @SerializedName("links")
    @Expose
    var links: List<SourceLink> = listOf()

    var id: Int = 0
}
