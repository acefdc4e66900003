/*
 * Holds an app update record read by Gson: the current Android version, a message, a force-update
 * flag stored as an integer, and a list of versions.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppUpdate {

    @SerializedName("androidVersion")
    @Expose
    var androidVersion: Int = 0

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("forceUpdate")
    @Expose
    var forceUpdate: Int = 0

    @SerializedName("androidVersionList")
    @Expose
    var androidVersionList: List<Int> = listOf()

    /**
     * id has no Gson annotations, so Gson maps it to the JSON key named id by default.
     */
    var id: Int = 0
}
