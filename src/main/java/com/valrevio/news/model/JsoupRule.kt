/*
 * Gson model for one scraping rule listed under JsoupEntry, holding CSS strings keyed by an id, a
 * nested Title and a loosely typed detail list.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JsoupRule {

    @SerializedName("id")
    @Expose
    var id: String = ""

    @SerializedName("title")
    @Expose
    var title: Title? = Title()

    @SerializedName("CSS_ARTICLE")
    @Expose
    var CSS_ARTICLE: String? = null

    @SerializedName("CSS_DATE")
    @Expose
    var CSS_DATE: String? = null

    @SerializedName("CSS_LINK")
    @Expose
    var CSS_LINK: String? = null

    /**
     * Unlike the other CSS fields, this one is an Int and defaults to 0.
     */
    @SerializedName("CSS_HREF")
    @Expose
    var CSS_HREF: Int? = 0

    /**
     * Because the type is List<Any>, Gson fills it with generic maps, lists, strings or doubles
     * instead of typed objects.
     */
    @SerializedName("detail")
    @Expose
    var detail: List<Any>? = listOf()

}
