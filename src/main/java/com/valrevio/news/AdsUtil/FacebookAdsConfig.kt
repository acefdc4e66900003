/*
 * Reads the FB_Device_ID preference on each call; a blank value, empty or all spaces, adds no test
 * device.
 */
package com.valrevio.news.AdsUtil

import com.facebook.ads.AdSettings
import com.valrevio.news.util.AppPreferences

/**
 * Network settings applied before ads are requested: the stored FB_Device_ID, when set, is
 * registered as a test device.
 */
object FacebookAdsConfig {
    fun configure() {
        val deviceId = AppPreferences.getString("FB_Device_ID")
        if (deviceId.isNotBlank()) {
            AdSettings.addTestDevice(deviceId)
        }
    }
}
