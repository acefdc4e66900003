/*
 * Gson model for a title: replacement indexes and a split string, both nullable.
 */
package com.valrevio.news.model

import com.google.gson.annotations.SerializedName

data class Title (
    @SerializedName("replaceIndex")
    val replaceIndex: List<Int>? = listOf(),

    @SerializedName("split")
    val split: String? = ""
)
