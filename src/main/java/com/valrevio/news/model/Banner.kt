/*
 * Describes an ad placement read by Gson, with a network, app and placement ids, a screen, a
 * priority and an active flag held as a nullable integer. toString shows the placement id only
 * after passing it through getPlacementID.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Banner {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("appId")
    @Expose
    var appId: String? = null

    @SerializedName("placementId")
    @Expose
    var placementId: String? = null

    @SerializedName("active")
    @Expose
    var active: Int? = null

    @SerializedName("network")
    @Expose
    var network: String? = null

    @SerializedName("screen")
    @Expose
    var screen: Int? = null

    @SerializedName("priority")
    @Expose
    var priority: Int? = null

    override fun toString(): String {
        return "Banner(id=$id, appId=$appId, placementId=${getPlacementID(placementId)}, active=$active, network=$network, screen=$screen, priority=$priority)"
    }

    /**
     * Splits on underscores and returns the second segment, so "a_b_c" gives "b" and "_x" gives
     * "x". Null input or input with no underscore returns the text "id not found" rather than
     * null.
     */
    fun getPlacementID(placementId: String?): String? {
        if (placementId != null && placementId.contains("_")){
            val split = placementId.split("_")
            return split[1]
        }
        return "id not found"
    }
}
