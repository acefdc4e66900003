/*
 * Copies three sets of app data from a Firestore collection to the device whenever their remote
 * version numbers differ from the ones stored locally. A run first reports the stored versions to
 * analytics. It then makes sure a user is signed in, anonymously if needed, before reading a
 * versions document. Its numbers drive three independent fetches, for app control, city and other
 * data. Each fetch is skipped when the versions match, and otherwise its parsed document goes to
 * AssetDataLoader. Every result arrives in an asynchronous task listener, which reports success, a
 * missing document, a parse error or a failed task.
 */
package com.valrevio.news.service

import android.annotation.SuppressLint
import android.app.IntentService
import android.content.Intent
import androidx.annotation.NonNull
import com.androidlive.news.marathi.R
import com.crashlytics.android.Crashlytics
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.valrevio.news.db.AssetDataLoader
import com.valrevio.news.model.AppConfig
import com.valrevio.news.model.ConfigResponse
import com.valrevio.news.model.DataVersions
import com.valrevio.news.model.DistrictResponse
import com.valrevio.news.util.AnalyticsTracker
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.util.Logger
import com.valrevio.news.util.Util

/**
 * IntentService runs onHandleIntent on a worker thread, but that method returns as soon as the
 * Firestore requests are issued. The listeners added with addOnCompleteListener complete later on
 * the main thread.
 */
class DataSyncServicePhase3 : IntentService("DataSyncService") {

    companion object {
        /**
         * The collection name is the package-style name with its dots removed. Every document this
         * service reads lives in this one collection.
         */
        private val collectionId = "com.androidlive.news.marathi".replace(".", "")
    }

    override fun onHandleIntent(intent: Intent?) {
        // Each stored version defaults to 0 when it was never saved, and is reported as a labelled
        // event such as APP_CONTROL_DATA_VERSION_0 before any network work starts.
        val appControlVersion = AppPreferences.getInt("app_control_data_version", 0)
        AnalyticsTracker.trackDatabaseVersion("APP_CONTROL_DATA_VERSION_$appControlVersion")

        val otherDataVersion = AppPreferences.getInt("other_data_version", 0)
        AnalyticsTracker.trackDatabaseVersion("OTHER_DATA_VERSION_$otherDataVersion")

        val cityDataVersion = AppPreferences.getInt("city_data_version", 0)
        AnalyticsTracker.trackDatabaseVersion("CITY_DATA_VERSION_$cityDataVersion")

        //database version from Firestore
        syncData()
    }

    /**
     * Called only when no user is signed in. On success it re-enters syncData, which now finds a
     * current user and goes on to read versions. On failure nothing is fetched in this run, and
     * the failure is only reported.
     */
    private fun signInAnonymously() {
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(object : OnCompleteListener<AuthResult> {
            @SuppressLint("LogNotTimber")
            override fun onComplete(task: Task<AuthResult>) {
                if (task.isSuccessful) {
                    Logger.logDebug("sign as anonymous")
                    syncData()
                    AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_SignIn_onComplete_Success")
                } else {
                    AnalyticsTracker.trackFirestoreSyncError("Firestore_SignIn_onComplete_Unsuccessful")
                    Logger.logDebug("Firebase : get failed with sign as anonymous ${task.exception}")
                }
            }
        })
    }

    /**
     * Starts the sync chain. Without a current user it hands off to signInAnonymously, which calls
     * back here once signed in. With a user it turns off Firestore's local persistence and then
     * reads the versions document.
     */
    private fun syncData() {
        val auth = FirebaseAuth.getInstance()
        if (auth.getCurrentUser() == null) {
            signInAnonymously()
        } else {
            val db = FirebaseFirestore.getInstance()
            val settings = FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(false)
                    .build()
            // Firestore accepts settings only before the instance is first used and throws
            // IllegalStateException otherwise, so settings already in place are not set again.
            if (db.getFirestoreSettings() != settings)
                db.setFirestoreSettings(settings);
            if (db != null)
                fetchVersions(db)
        }
    }

    /**
     * Reads the databaseversions document and, once it maps to DataVersions, starts the three
     * syncs in order. Each sync issues its own request, so their results may arrive in any order.
     */
    private fun fetchVersions(db: FirebaseFirestore?) {
        val docRef = db?.collection(collectionId)?.document("databaseversions")!!
        docRef.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            @SuppressLint("LogNotTimber")
            override fun onComplete(task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    val document = task.result
                    // A successful task with a null result falls through silently, reporting
                    // neither success nor failure.
                    if (document != null) {
                        if (document.exists()) {
                            try {
                                // toObject throws when the document's fields cannot be mapped onto
                                // DataVersions. The catch below keeps that inside the listener and
                                // sends it to Crashlytics.
                                val data = document.toObject(DataVersions::class.java)
                                // A null mapping starts none of the three syncs, yet the success
                                // event below is still sent.
                                if (data != null) {
                                    syncAppControl(db, data)
                                    syncCity(db, data)
                                    syncOtherData(db, data)
                                }
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Database_onComplete_Success")
                                Logger.logDebug("Firestore Database data found")
                            } catch (e: Exception) {
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Database_onComplete_Exception")
                                Crashlytics.logException(e)
                                Crashlytics.log("Error in document.toObject")
                                Logger.logDebug("Database->Error in document.toObject$e")
                            }
                        } else {
                            AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Database_onComplete_Document_Not_Found")
                            Logger.logDebug("Firestore_Database_onComplete_Document_Not_Found")
                        }
                    }
                } else {
                    // The failure event name separates offline failures by adding the _NIC suffix
                    // when no network is detected at the time of the callback.
                    if (Util.isAppNetworkConnected())
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_Database_Task_Unsuccessful")
                    else
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_Database_Task_Unsuccessful_NIC")
                    Crashlytics.logException(task.exception)
                    Crashlytics.log("Database -> task unsuccessful" + task.exception)
                    Logger.logDebug("get failed with Database-> ${task.exception}" )
                }
            }
        })
    }

    /**
     * Versions are compared by equality, not order. With local 3 and remote 2 it still fetches,
     * and with nothing stored the local 0 makes any nonzero remote version fetch. This class only
     * reads the version keys and never writes them.
     */
    private fun syncAppControl(db: FirebaseFirestore?, versions: DataVersions) {
        val local: Int = AppPreferences.getInt("app_control_data_version", 0)
        Logger.logDebug("getAppControlData local=$local , remote=${versions.APP_CONTROL_DATA_VERSION}")
        Logger.logDebug("ACD local=$local , remote=${versions.APP_CONTROL_DATA_VERSION}")

        if (local == versions.APP_CONTROL_DATA_VERSION)
            return

        //fetch from Firestore
        val docRef: DocumentReference = db?.collection(collectionId)?.document(getString(R.string.appcontroldata))!!
        docRef.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            @SuppressLint("LogNotTimber")
            override fun onComplete(@NonNull task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            try {
                                val data = document.toObject(ConfigResponse::class.java)
                                // The parsed ConfigResponse is handed to AssetDataLoader with this
                                // service as context. An exception thrown while saving is caught
                                // by the same catch as a mapping error.
                                AssetDataLoader.saveAppControlData(this@DataSyncServicePhase3, data)
                                Logger.logDebug("Firestore appcontrol data found")
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Appcontrol_onComplete_Success")
                            } catch (e: Exception) {
                                Crashlytics.logException(e)
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Appcontrol_onComplete_Exception")
                                Crashlytics.log("appControlData -> Error in document.toObject")
                                Logger.logDebug("appControlData -> Error in document.toObject$e")
                            }

                        } else {
                            AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_Appcontrol_onComplete_Document_Not_Found")
                            Logger.logDebug("Firestore_Appcontrol_onComplete_Document_Not_Found")
                        }
                    }
                } else {
                    if (Util.isAppNetworkConnected())
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_Appcontrol_Task_Unsuccessful")
                    else
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_Appcontrol_Task_Unsuccessful_NIC")
                    Crashlytics.logException(task.exception)
                    Crashlytics.log("appControlData -> task unsuccessful" + task.exception)
                    Logger.logDebug("get failed with appControlData ${task.exception}")
                }
            }
        })
    }

    /**
     * City data is synced only when city.txt is among the top-level asset files. Without it the
     * method returns before even reading the stored city version.
     */
    private fun syncCity(db: FirebaseFirestore?, versions: DataVersions) {
        // An empty path lists the root of the app's asset folder.
        val files = assets.list("")
//check available
        if (!files!!.contains("city.txt")) {
            Logger.logDebug("Assets City not found")
            return
        }
        val local: Int = AppPreferences.getInt("city_data_version", 0)
        Logger.logDebug("getCityData local=$local , remote=${versions.CITY_DATA_VERSION}")
        Logger.logDebug("CD local=$local , remote=${versions.CITY_DATA_VERSION}")
        // Same equality check as for app control data, keyed on city_data_version and compared
        // with CITY_DATA_VERSION.
        if (local == versions.CITY_DATA_VERSION)
            return

        val docRef: DocumentReference = db?.collection(collectionId)?.document("city")!!
        docRef.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            @SuppressLint("LogNotTimber")
            override fun onComplete(@NonNull task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            try {
                                val data = document.toObject(DistrictResponse::class.java)
                                // The parsed DistrictResponse is passed to
                                // AssetDataLoader.saveCityData, and any exception from parsing or
                                // saving is handled by the catch below.
                                AssetDataLoader.saveCityData(this@DataSyncServicePhase3, data)
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_City_onComplete_Success")
                                Logger.logDebug("Firestore city data found")
                            } catch (e: Exception) {
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_City_onComplete_Exception")
                                Crashlytics.logException(e)
                                Crashlytics.log("Error in document.toObject")
                                Logger.logDebug("city->Error in document.toObject$e")
                            }
                        } else {
                            AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_City_onComplete_Document_Not_Found")
                            Logger.logDebug("Firestore_City_onComplete_Document_Not_Found")
                        }
                    }
                } else {
                    // As in the other listeners, a failed task is reported with the _NIC suffix
                    // when there is no network connection at callback time.
                    if (Util.isAppNetworkConnected())
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_City_Task_Unsuccessful")
                    else
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_City_Task_Unsuccessful_NIC")
                    Crashlytics.logException(task.exception)
                    Crashlytics.log("city -> task unsuccessful" + task.exception)
                    Logger.logDebug("get failed with city-> ${task.exception}")
                }
            }
        })
    }

    /**
     * Follows the same flow as syncAppControl: it compares other_data_version with
     * OTHER_DATA_VERSION and, when they differ, reads the document named by the otherdata string
     * resource.
     */
    private fun syncOtherData(db: FirebaseFirestore?, versions: DataVersions) {
        val local: Int = AppPreferences.getInt("other_data_version", 0)
        Logger.logDebug("getOtherData local=$local , remote=${versions.OTHER_DATA_VERSION}")
        Logger.logDebug("OD local=$local , remote=${versions.OTHER_DATA_VERSION}")
        if (local == versions.OTHER_DATA_VERSION)
            return

        val docRef = db!!.collection(collectionId).document(getString(R.string.otherdata))
        docRef.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            @SuppressLint("LogNotTimber")
            override fun onComplete(@NonNull task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    val document = task.result
                    if (document != null) {
                        if (document.exists()) {
                            try {
                                val data = document.toObject(AppConfig::class.java)
                                // The document is mapped into AppConfig and passed to
                                // AssetDataLoader.saveOtherData. A mapping or saving exception is
                                // reported to Crashlytics and analytics.
                                AssetDataLoader.saveOtherData(this@DataSyncServicePhase3, data)
                                Logger.logDebug("Firestore other data found")
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_OtherData_onComplete_Success")
                            } catch (e: Exception) {
                                Crashlytics.logException(e)
                                AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_OtherData_onComplete_Exception")
                                Crashlytics.log("OtherData -> Error in document.toObject")
                                Logger.logDebug("OtherData -> Error in document.toObject$e")
                            }

                        } else {
                            AnalyticsTracker.trackFirestoreSyncSuccess("Firestore_OtherData_onComplete_Document_Not_Found")
                            Logger.logDebug("Firestore_OtherData_onComplete_Document_Not_Found")
                        }
                    }
                } else {
                    // A failed read records which condition applied, online or offline, then logs
                    // the task's exception to Crashlytics and the debug log.
                    if (Util.isAppNetworkConnected())
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_OtherData_Task_Unsuccessful")
                    else
                        AnalyticsTracker.trackFirestoreSyncError("Firestore_OtherData_Task_Unsuccessful_NIC")
                    Crashlytics.logException(task.exception)
                    Crashlytics.log("OtherData -> task unsuccessful" + task.exception)
                    Logger.logDebug("get failed with OtherData ${task.exception}")
                }
            }
        })
    }

}
