/*
 * Seeds local configuration from bundled asset files. Each file's text goes through
 * StringTransformer.transform, and Gson parses the result into a response model. A save method
 * then replaces rows in AppDatabaseNew tables and records a version key in AppPreferences. The
 * three files are processed in turn, and a parse or save failure for one is logged to Logger and
 * Crashlytics without stopping the next.
 */
package com.valrevio.news.db

import androidx.appcompat.app.AppCompatActivity
import android.content.Context
import com.crashlytics.android.Crashlytics
import com.google.gson.Gson
import com.valrevio.news.model.AppConfig
import com.valrevio.news.model.ConfigResponse
import com.valrevio.news.model.DistrictResponse
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.Logger
import com.valrevio.news.util.StringTransformer
import java.io.BufferedReader

class AssetDataLoader {
    companion object {

        /**
         * Runs entirely on the calling thread, so every database write happens there. city.txt is
         * optional, and its absence is only logged.
         */
        fun loadAssets(appCompatActivity: AppCompatActivity) {

            //First Encrypted Data
            val appControlReader: BufferedReader =
                appCompatActivity.assets.open("data.txt").bufferedReader()
            // use closes the reader once its whole text is read, before the transformed string is
            // parsed.
            val appControlJson =
                StringTransformer.transform(appControlReader.use { it.readText() })
            // The try spans both parsing and saving, so a database error is reported with the same
            // failure message as a parse error.
            try {
                // Gson returns null for an empty input. saveAppControlData then skips every table
                // and still passes a null version to AppPreferences.setValue.
                val mData = Gson().fromJson(appControlJson, ConfigResponse::class.java)
                saveAppControlData(appCompatActivity, mData)
                Logger.logDebug("Assets Appcontrol Decryption & save Susccess")
            } catch (e: Exception) {
                Logger.logDebug("Assets Appcontrol Decryption Failure")
                Crashlytics.logException(e)
                Crashlytics.log("Assets Appcontrol Decryption Failure")
            }

            //Second Encrypted Data
            val otherDataReader: BufferedReader =
                appCompatActivity.assets.open("otherdata.txt").bufferedReader()
            val otherDataJson =
                StringTransformer.transform(otherDataReader.use { it.readText() })
            try {
                // A null result here stores nothing, since saveOtherData checks data before every
                // write.
                val mData = Gson().fromJson(otherDataJson, AppConfig::class.java)
                saveOtherData(appCompatActivity, mData)
                Logger.logDebug("Assets OtherData Decryption & save Susccess")
            } catch (e: Exception) {
                Logger.logDebug("Assets OtherData Decryption Failure")
                Crashlytics.logException(e)
                Crashlytics.log("Assets OtherData Decryption Failure")
            }

            //third Encrypted Data
            if(appCompatActivity.assets.list("")!!
                    .contains("city.txt")) {
                val cityReader: BufferedReader =
                    appCompatActivity.assets.open("city.txt").bufferedReader()
                val cityJson =
                    StringTransformer.transform(cityReader.use { it.readText() })
                try {
                    val mData = Gson().fromJson(cityJson, DistrictResponse::class.java)
                    saveCityData(appCompatActivity, mData)
                } catch (e: Exception) {
                    Logger.logDebug("Assets City Decryption Failure")
                    Crashlytics.logException(e)
                    Crashlytics.log("Assets City Decryption Failure")
                }
            } else{
                Logger.logDebug("Assets City not found")
            }

        }

        /**
         * Each list replaces its table only when it is non-empty, so a null or empty list keeps
         * the stored rows. Categories and RSS categories are compared with the stored rows first
         * and rewritten only when they differ. The other lists are always deleted and reinserted.
         */
        fun saveAppControlData(context: Context, data: ConfigResponse?) {
            val mAppDatabase = AppDatabaseNew.getDatabase(context)

            // With data null the left side is null, and null == false is false, so the block is
            // skipped; the same holds for each later check.
            if (data?.menu?.isNullOrEmpty() == false) {
                mAppDatabase?.getMenuDao()?.deleteAll()
                mAppDatabase?.getMenuDao()?.insertAll(data?.menu!!)
            }

            if (data?.category?.isNullOrEmpty() == false) {
                val categoryDao = mAppDatabase?.getCategoryDao()
                // List equality compares element by element in order, so the same categories in a
                // different order count as changed and are rewritten.
                if (data?.category == categoryDao?.getAll()) {
                    Logger.logInfo("C data is same ")
                } else {
                    Logger.logInfo("C data is not same ")
                    // Deleting before inserting removes stored categories that the new list no
                    // longer contains.
                    mAppDatabase?.getCategoryDao()?.deleteAll()
                    categoryDao?.insertAll(data?.category!!)
                }
            }

            if (data?.webData?.isNullOrEmpty() == false) {
                mAppDatabase?.getWebDataDao()?.deleteAll()
                mAppDatabase?.getWebDataDao()?.insertAll(data?.webData!!)
            }

            if (data?.rssCategoryData.isNullOrEmpty() == false) {
                val rssCategoryDao = mAppDatabase?.getRssCategoryDao()
                if (data?.rssCategoryData == rssCategoryDao?.getAll()) {
                    Logger.logInfo("RC data is same ")
                } else {
                    Logger.logInfo("RC data is not same ")
                    rssCategoryDao?.deleteAll()
                    rssCategoryDao?.insertAll(data?.rssCategoryData!!)
                }
            }

            // Storing date format info
            if (data?.dateFormatInfo.isNullOrEmpty() == false) {
                mAppDatabase?.getDateFormatDao()?.deleteAll()
                mAppDatabase?.getDateFormatDao()?.insertAll(data?.dateFormatInfo!!)
            }

            // The version is written even when every list was empty or data was null.
            AppPreferences.setValue("app_control_data_version", data?.version)
        }

        /**
         * Flat settings are copied to preferences only when data is non-null. The table checks
         * below test only for null, not emptiness, so any non-null value replaces the stored rows.
         */
        fun saveOtherData(context: Context, data: AppConfig?) {

            if (data != null) {
                AppPreferences.setValue(
                    "FB_Native_Max_Ad_Request_Count",
                    data.FB_Native_Max_Ad_Request_Count
                )
                AppPreferences.setValue(
                    "INMOBI_Native_Max_Ad_Request_Count",
                    data.INMOBI_Native_Max_Ad_Request_Count
                )
                AppPreferences.setValue(
                    "Send_AD_Analytic",
                    data.Send_AD_Analytic
                )
                AppPreferences.setValue(
                    "Native_Mode",
                    data.Native_Mode
                )
                AppPreferences.setValue(
                    "Single_Placement_Mode_Home",
                    data.Single_Placement_Mode_Home
                )
                AppPreferences.setValue(
                    "Single_Placement_Mode_Trending",
                    data.Single_Placement_Mode_Trending
                )
                AppPreferences.setValue(
                    "FB_Disable_Auto_Refresh",
                    data.FB_Disable_Auto_Refresh
                )
                // Skipping a null FB_Device_ID keeps any previously stored value instead of
                // overwriting it.
                if (data.FB_Device_ID != null) {
                    AppPreferences.setValue(
                        "FB_Device_ID",
                        data.FB_Device_ID ?: ""
                    )
                }
            }

            val mAppDatabase = AppDatabaseNew.getDatabase(context)

            if (data?.splash != null) {
                mAppDatabase?.getSplashDao()?.deleteAll()
                mAppDatabase?.getSplashDao()?.insertAll(data.splash!!)
            }

            if (data?.banner != null) {
                mAppDatabase?.getBannerDao()?.deleteAll()
                mAppDatabase?.getBannerDao()?.insertAll(data.banner!!)
            }

            if (data?.facebook != null) {
                mAppDatabase?.getFacebookDao()?.deleteAll()
                mAppDatabase?.getFacebookDao()?.insertAll(data.facebook!!)
            }

            if (data?.interstitial != null) {
                mAppDatabase?.getInterstitialDao()?.deleteAll()
                mAppDatabase?.getInterstitialDao()?.insertAll(data.interstitial!!)
            }

            if (data?.forceUpdate != null) {
                mAppDatabase?.getForceUpdateDao()?.deleteAll()
                mAppDatabase?.getForceUpdateDao()?.insertAll(data.forceUpdate!!)
            }

            if (data?.jsoupEntry != null) {
                mAppDatabase?.getJsoupEntryDao()?.deleteAll()
                mAppDatabase?.getJsoupEntryDao()?.insertAll(data.jsoupEntry!!)
            }

            // Ad list rows are replaced only when the list is non-empty, but the version depends
            // only on whether listAdData is null. An empty list keeps the old rows and writes the
            // version, while a null list writes no version even if tables above were updated.
            if (data?.listAdData != null) {
                if (data.listAdData!!.isNotEmpty()) {
                    mAppDatabase?.getListAdDataDao()?.deleteAll()
                    mAppDatabase?.getListAdDataDao()?.insertAll(data.listAdData!!)
                }

                AppPreferences.setValue("other_data_version", data.version)
            }
        }

        /**
         * District rows are replaced only for a non-empty list, but the version is saved for any
         * non-null list. So an empty district list records the new version and keeps the old rows.
         */
        fun saveCityData(context: Context, data: DistrictResponse?) {

            if (data?.district?.isNullOrEmpty() == false) {
                val mAppDatabase = AppDatabaseNew.getDatabase(context)
                mAppDatabase?.getDistrictDao()?.deleteAll()
                mAppDatabase?.getDistrictDao()?.insertAll(data?.district!!)
            }

            if (data != null) {
                if (data.district != null) {
                    AppPreferences.setValue("city_data_version", data.version)
                }
            }
        }
    }
}
