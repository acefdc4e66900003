/*
 * Represents a category from JSON with a non-null id that defaults to empty, a nullable name and a
 * type. toString repeats the data-class format.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("categoryId")
    @Expose
    var categoryId: String = "",
    @SerializedName("categoryName")
    @Expose
    var categoryName: String? = null,
    @SerializedName("type")
    @Expose
    var type: String? = ""
){
    override fun toString(): String {
        return "Category(categoryId=$categoryId, categoryName=$categoryName, type=$type)"
    }
}
