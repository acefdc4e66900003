/*
 * Gson model for the root remote configuration: each JSON key maps to a nested list of ad, splash,
 * update, Facebook or scraping-rule models, or to a scalar flag or count. Gson honours @Expose
 * only when built with excludeFieldsWithoutExposeAnnotation; otherwise every field here is mapped
 * anyway.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppConfig {

    @SerializedName("version")
    @Expose
    var version = 0

    /**
     * These lists stay null when their key is absent, so each one needs a null check before it is
     * read.
     */
    @SerializedName("interstitial")
    @Expose
    var interstitial: List<InterstitialConfig>? = null

    @SerializedName("banner")
    @Expose
    var banner: List<Banner>? = null

    @SerializedName("splash")
    @Expose
    var splash: List<SplashConfig>? = null

    @SerializedName("forceUpdate")
    @Expose
    var forceUpdate: List<AppUpdate>? = null

    @SerializedName("facebook")
    @Expose
    var facebook: List<Facebook>? = null

    @SerializedName("JsoupEntry")
    @Expose
    var jsoupEntry: List<JsoupRule>? = null



    @SerializedName("ListAdData")
    @Expose
    var listAdData: List<ListAdConfig>? = null

    /**
     * Gson builds this class through its no-arg constructor, so these defaults (3, false, true)
     * survive whenever the JSON omits the key.
     */
    @SerializedName("FB_Native_Max_Ad_Request_Count")
    @Expose
    var FB_Native_Max_Ad_Request_Count = 3

    @SerializedName("INMOBI_Native_Max_Ad_Request_Count")
    @Expose
    var INMOBI_Native_Max_Ad_Request_Count = 3

    @SerializedName("Single_Placement_Mode_Home")
    @Expose
    var Single_Placement_Mode_Home = false

    @SerializedName("Single_Placement_Mode_Trending")
    @Expose
    var Single_Placement_Mode_Trending = false

    @SerializedName("FB_Disable_Auto_Refresh")
    @Expose
    var FB_Disable_Auto_Refresh = false

    @SerializedName("Native_Mode")
    @Expose
    var Native_Mode = true

    @SerializedName("Send_AD_Analytic")
    @Expose
    var Send_AD_Analytic = true


    /**
     * This one is non-null and starts as an empty string, but an explicit JSON null can still
     * store null at runtime.
     */
    @SerializedName("FB_Device_ID")
    @Expose
    var FB_Device_ID: String = ""

}
