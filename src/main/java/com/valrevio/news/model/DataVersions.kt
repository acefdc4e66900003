/*
 * Holds three integer data version numbers, each starting at zero.
 */
package com.valrevio.news.model

class DataVersions {
    var APP_CONTROL_DATA_VERSION: Int = 0

    var CITY_DATA_VERSION: Int = 0

    var OTHER_DATA_VERSION: Int = 0
}
