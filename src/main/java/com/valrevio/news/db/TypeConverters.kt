/*
 * Room type converters that store lists of links, lists of ints and a title as Gson JSON text in a
 * single column, and read the two list types back. A null list is written as an empty string, and
 * null or blank text reads back as an empty list, so a stored null list comes back empty rather
 * than null.
 */
package com.valrevio.news.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valrevio.news.model.SourceLink
import com.valrevio.news.model.Title

class TypeConverters {

    /**
     * These TypeToken subclasses keep the generic element type at runtime, which Gson needs to
     * rebuild each element as the right class instead of a generic map.
     */
    class LinkListType : TypeToken<List<SourceLink>>()
    class IntListType : TypeToken<List<Int>>()

    @androidx.room.TypeConverter
    fun parseLinkList(value: String?): List<SourceLink> {
        if (value.isNullOrBlank()) {
            return arrayListOf()
        }
        return Gson().fromJson(value, LinkListType().type)
    }

    @androidx.room.TypeConverter
    fun parseIntList(value: String?): List<Int> {
        if (value.isNullOrBlank()) {
            return arrayListOf()
        }
        return Gson().fromJson(value, IntListType().type)
    }


    @androidx.room.TypeConverter
    fun intListToJson(list: List<Int>?): String {
        return if (list != null) {
            Gson().toJson(list, List::class.java)
        } else
            ""
    }

    @androidx.room.TypeConverter
    fun titleToJson(title : Title): String{
       return Gson().toJson(title, Title::class.java)
    }

    @androidx.room.TypeConverter
    fun linkListToJson(list: List<SourceLink>?): String {
        return if (list != null) {
            Gson().toJson(list, List::class.java)
        } else
            ""
    }

    @androidx.room.TypeConverter
    fun objectListToJson(list: List<Any>?): String {
        return if (list != null) {
            Gson().toJson(list, List::class.java)
        } else
            ""
    }

}
