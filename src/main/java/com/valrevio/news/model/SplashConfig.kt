/*
 * Gson model for splash-screen settings, read from the splash list of AppConfig.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SplashConfig {
    @SerializedName("id")
    @Expose
    var id = 0

    @SerializedName("splashUrl")
    @Expose
    var splashUrl: String? = null

    @SerializedName("splashColor")
    @Expose
    var splashColor: String? = null

    @SerializedName("searchUrl")
    @Expose
    var searchUrl: String? = null

    /**
     * Being a nullable Boolean, it takes null from an explicit JSON null, overriding the false
     * default.
     */
    @SerializedName("showBreakingNews")
    @Expose
    var showBreakingNews: Boolean? = false
}
