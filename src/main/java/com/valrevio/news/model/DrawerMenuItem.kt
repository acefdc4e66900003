/*
 * One drawer menu entry parsed from JSON with Gson. Each field is bound to a fixed payload key.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DrawerMenuItem {
    /**
     * Reading this throws UninitializedPropertyAccessException if the payload had no "menuId".
     */
    @SerializedName("menuId")
    @Expose
    lateinit var menuId: String

    @SerializedName("menuName")
    @Expose
    var menuName: String? = null

    /**
     * order and type are nullable boxed Ints, so a missing key leaves null rather than 0.
     */
    @SerializedName("order")
    @Expose
    var order: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("url")
    @Expose
    var url: String? = null

    /**
     * The key is matched literally, so the spelling must stay as the payload sends it.
     */
    @SerializedName("notificition")
    @Expose
    var notificition: Int? = null

}
