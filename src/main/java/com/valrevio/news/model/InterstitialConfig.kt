/*
 * Gson model for one interstitial ad entry, read from the interstitial list of AppConfig.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InterstitialConfig {
    @SerializedName("id")
    @Expose
    var id = 0

    /**
     * The JSON key must be spelled palcementId exactly as written, because SerializedName fixes it
     * independently of the field name.
     */
    @SerializedName("palcementId")
    @Expose
    var palcementId: String? = null

    @SerializedName("appId")
    @Expose
    var appId: String? = null

    /**
     * These switches are nullable Int rather than Boolean, so a missing key reads as null rather
     * than 0.
     */
    @SerializedName("active")
    @Expose
    var active: Int? = null

    @SerializedName("count")
    @Expose
    var count: Int? = null

    @SerializedName("showOnback")
    @Expose
    var showOnback: Int? = null

    @SerializedName("showOnexit")
    @Expose
    var showOnexit: Int? = null

}
