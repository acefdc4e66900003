/*
 * Is the Gson target for a versioned configuration payload that bundles web data, RSS categories,
 * categories, drawer menu items and date format rules. Each list stays null when its key is
 * absent, so callers must check it before use.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConfigResponse {
    @SerializedName("version")
    @Expose
    var version: Int = 0

    @SerializedName("webData")
    @Expose
    var webData: List<WebData>? = null

    @SerializedName("rssCategoryData")
    @Expose
    var rssCategoryData: List<RssCategory>? = null

    @SerializedName("category")
    @Expose
    var category: List<Category>? = null

    @SerializedName("menu")
    @Expose
    var menu: List<DrawerMenuItem>? = null

    @SerializedName("dateFormatInfo")
    @Expose
    var dateFormatInfo: List<DateFormatInfo>? = null
}
