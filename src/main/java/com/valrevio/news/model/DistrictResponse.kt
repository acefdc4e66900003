/*
 * Wraps a versioned list of districts read from JSON. district stays null when the payload lacks
 * that key.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DistrictResponse {


    @SerializedName("version")
    @Expose
    var version: Int = 0

    @SerializedName("district")
    @Expose
    var district: List<District>? = null
}
