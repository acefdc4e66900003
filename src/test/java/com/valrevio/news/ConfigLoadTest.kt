/*
 * Tests how configuration is saved to the database and to preferences. Each test starts from reset
 * singletons. A test then either lets the splash run its first load, gives AssetDataLoader an
 * asset manager with one broken file, or calls the save methods directly with parsed objects. The
 * preference keys ending in _version record which parts were stored.
 */
package com.valrevio.news

import com.valrevio.news.db.AssetDataLoader
import com.valrevio.news.model.AppConfig
import com.valrevio.news.model.ConfigResponse
import com.valrevio.news.model.SplashConfig
import com.valrevio.news.util.AppPreferences
import com.valrevio.news.view.HomeActivity
import com.valrevio.news.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigLoadTest {
    @Before
    fun reset() = resetSingletons()

    /**
     * Returns only once the splash has started HomeActivity; each test then checks storage itself.
     */
    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        assertTrue(waitUntil { next = next ?: shadowOf(splash).nextStartedActivity; next != null })
        assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
        return splash
    }

    @Test
    fun firstRunStoresTheBundledConfiguration() {
        startSplash()
        val db = newDb()
        // the loader runs on its own thread; home opens after a fixed delay of the looper's clock
        assertTrue(waitUntil { AppPreferences.getInt("city_data_version", 0) == 1 })
        assertEquals(5, db.getCategoryDao().getAll().size)
        assertEquals(5, db.getRssCategoryDao().getAll().size)
        assertEquals(7, db.getMenuDao().getAll().size)
        assertEquals(4, db.getDistrictDao().getAll().size)
        // The two banner groups queried hold two rows between them.
        assertEquals(2, db.getBannerDao().getBanners(1).size + db.getBannerDao().getBanners(2).size)
        assertEquals("101_301", db.getFacebookDao().getFacebook(0).palcementId)
        assertEquals(listOf(3, 10), db.getListAdDataDao().getListAdData("default").positions)
        assertEquals(1, db.getForceUpdateDao().getAll().size)
        assertEquals("EEE, dd MMM yyyy HH:mm:ss Z", db.getDateFormatDao().getValue("lokvarta"))
        assertEquals("#FFFFFF", db.getSplashDao().getSplash().splashColor)
        assertEquals(1, AppPreferences.getInt("app_control_data_version", 0))
        assertEquals(1, AppPreferences.getInt("other_data_version", 0))
        assertEquals(1, AppPreferences.getInt("city_data_version", 0))
        assertEquals(3, AppPreferences.getInt("FB_Native_Max_Ad_Request_Count", 0))
        assertTrue(AppPreferences.getBoolean("Single_Placement_Mode_Home", false))
    }

    /** An activity whose assets come from a copy of the app's resource apk with data.txt damaged. */
    class DamagedAssetsActivity : androidx.appcompat.app.AppCompatActivity() {
        var damaged: android.content.res.AssetManager? = null
        /**
         * Falls back to the normal assets until the test sets damaged, so the activity starts with
         * its real resources.
         */
        override fun getAssets(): android.content.res.AssetManager = damaged ?: super.getAssets()
    }

    @Test
    fun aDamagedFileIsSkippedWhileTheOthersLoad() {
        // The properties file names the app's packaged resource apk, which is copied entry by
        // entry below.
        val props = java.util.Properties().apply { java.io.File("target/test-classes/com/android/tools/test_config.properties").inputStream().use { s -> load(s) } }
        val copy = java.io.File.createTempFile("damaged", ".apk").apply { deleteOnExit() }
        java.util.zip.ZipFile(props.getProperty("android_resource_apk")).use { zip ->
            java.util.zip.ZipOutputStream(copy.outputStream()).use { out ->
                for (entry in zip.entries()) {
                    out.putNextEntry(java.util.zip.ZipEntry(entry.name))
                    // Every entry is copied unchanged except assets/data.txt, which becomes text
                    // no JSON parser accepts.
                    out.write(if (entry.name == "assets/data.txt") "{ not json".toByteArray() else zip.getInputStream(entry).readBytes())
                    out.closeEntry()
                }
            }
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden platform methods, so
        // reflection is used to load the copied apk.
        val assets = android.content.res.AssetManager::class.java.getDeclaredConstructor().newInstance()
        android.content.res.AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, copy.path)
        val activity = Robolectric.buildActivity(DamagedAssetsActivity::class.java).setup().get()
        // Set after setup, so only the loader call below reads the damaged assets.
        activity.damaged = assets
        AssetDataLoader.loadAssets(activity)
        // Only what data.txt supplies is missing; districts and the other data version still load
        // from their own files.
        assertTrue(newDb().getCategoryDao().getAll().isEmpty())
        assertEquals(4, newDb().getDistrictDao().getAll().size)
        assertEquals(1, AppPreferences.getInt("other_data_version", 0))
    }

    @Test
    fun storedSplashSkipsTheAssetsAndOpensHome() {
        // A stored splash row makes the splash skip asset loading, so categories stay empty while
        // the stored colour is applied.
        newDb().getSplashDao().insertAll(listOf(SplashConfig().apply { id = 1; splashColor = "#123456" }))
        val splash = startSplash()
        // "#123456" parses with full alpha added, giving 0xFF123456.
        assertEquals(0xFF123456.toInt(), splash.findViewById<android.widget.TextView>(com.androidlive.news.marathi.R.id.appName).currentTextColor)
        assertTrue(newDb().getCategoryDao().getAll().isEmpty())
    }

    @Test
    fun emptyListsKeepStoredRowsAndOtherDataVersionNeedsListAdData() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Version 4 stores one menu row. The save at version 5 with an empty menu keeps that row
        // but still records version 5.
        AssetDataLoader.saveAppControlData(app, com.google.gson.Gson().fromJson(
            """{"version":4,"menu":[{"menuId":"rate","order":1}],"category":[{"categoryId":"a","type":"rss_news"}]}""", ConfigResponse::class.java))
        AssetDataLoader.saveAppControlData(app, ConfigResponse().apply { version = 5; menu = listOf() })
        assertEquals(1, newDb().getMenuDao().getAll().size)
        assertEquals(5, AppPreferences.getInt("app_control_data_version", 0))

        // Without listAdData the other data is not saved and its version stays 0. An empty list is
        // enough to record version 7, and it leaves no default row.
        AssetDataLoader.saveOtherData(app, AppConfig().apply { version = 7 })
        assertEquals(0, AppPreferences.getInt("other_data_version", 0))
        AssetDataLoader.saveOtherData(app, AppConfig().apply { version = 7; listAdData = listOf() })
        assertEquals(7, AppPreferences.getInt("other_data_version", 0))
        assertNull(newDb().getListAdDataDao().getListAdData("default"))
    }
}
