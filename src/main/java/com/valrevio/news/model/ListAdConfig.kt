/*
 * Gson model for ad slots inside a list, read from ListAdData in AppConfig.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListAdConfig {
    @SerializedName("active")
    @Expose
    var active: Int? = null

    @SerializedName("listId")
    @Expose
    var listId: String = ""

    /**
     * If the key is missing, this stays an empty list instead of null.
     */
    @SerializedName("positions")
    @Expose
    var positions: List<Int> = listOf()

}
