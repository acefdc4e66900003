/*
 * Row type for WebData. Gson fills it from the named JSON keys, and WebDataDao_Impl fills it from
 * table columns.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One link of a web_link or static_page category. id is assigned by the table when left null.
 */
class WebData {
    /**
     * id has no SerializedName or Expose, so a Gson parser limited to exposed fields leaves it
     * null.
     */
    var id: Int? = null

    @SerializedName("categoryId")
    @Expose
    var categoryId: String? = null

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("link")
    @Expose
    var link: String? = null
}
