/*
 * Reads and writes single values in the app's default SharedPreferences, fetched on every call
 * through the application instance's context. Every writer uses commit(), so each change is saved
 * synchronously before the call returns. setValue picks the writer by runtime type, so any value
 * other than Int or Boolean is stored as its toString() text and must be read back with getString.
 */
package com.valrevio.news.util

import android.preference.PreferenceManager
import com.valrevio.news.VCHApplication

object AppPreferences {

    private const val PREFS_NAME = "app_control_data"

    /**
     * Stores an Int, Boolean or String under its own type; null removes the key.
     */
    fun setValue(key: String, value: Any?) {
        // Example: setValue("count", 3) stores an Int readable with getInt, while
        // setValue("count", 3L) stores the text "3", which only getString returns.
        when (value) {
            is Int -> setInt(key, value)
            is Boolean -> setBoolean(key, value)
            null -> PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)
                .edit().remove(key).commit()
            else -> setString(key, value.toString())
        }
    }

    fun setString(key:String, value:String) {
        val storedSettings =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)

        val editor = storedSettings.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Passing null throws a NullPointerException at the !! below rather than removing the key;
     * setValue(key, null) is the way to remove one.
     */
    fun setBoolean(key:String, value:Boolean?) {
        val storedSettings =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)

        val editor = storedSettings.edit()
        editor.putBoolean(key, value!!)
        editor.commit()
    }

    /**
     * As with setBoolean, a null value throws instead of clearing the key.
     */
    fun setInt(key:String, value:Int?) {
        val storedSettings =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)

        val editor = storedSettings.edit()
        editor.putInt(key, value!!)
        editor.commit()
    }

    /**
     * Returns defValue when the key was never stored.
     */
    fun getBoolean(key:String, defValue: Boolean): Boolean {
        val storedSettings =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)
        return storedSettings.getBoolean(key, defValue)
    }

    fun getInt(key:String, defValue: Int): Int {
        val storedSettings =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)
        return storedSettings.getInt(key, defValue)
    }

    fun getString(key:String, defValue: String): String {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)
        return sharedPreferences.getString(key, defValue)
    }

    /**
     * A missing key reads as an empty string.
     */
    fun getString(key:String): String {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(VCHApplication.instance?.applicationContext)
        return sharedPreferences.getString(key, "")
    }
}
