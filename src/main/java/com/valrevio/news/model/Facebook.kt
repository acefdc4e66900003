/*
 * Holds a Facebook ad placement with an id, a placement id, and an active flag stored as a
 * nullable integer.
 */
package com.valrevio.news.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Facebook {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    /**
     * The serialized name has to match the JSON key exactly as it is spelled here, palcementId.
     */
    @SerializedName("palcementId")
    @Expose
    var palcementId: String? = null

    @SerializedName("active")
    @Expose
    var active: Int? = null

    override fun toString(): String {
        return "Facebook(id=$id, palcementId=$palcementId, active=$active)"
    }


}
