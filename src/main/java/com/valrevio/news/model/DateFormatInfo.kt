/*
 * Pairs a source key with a date format string. Unlike most models here, neither field is marked
 * @Expose.
 */
package com.valrevio.news.model

import com.google.gson.annotations.SerializedName

data class DateFormatInfo(
    @SerializedName("source")
    var source: String = "",
    @SerializedName("format")
    var format: String? = ""
){
    override fun toString(): String {
        return "DateFormatInfo(source=$source, format=$format)"
    }
}
