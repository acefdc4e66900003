/*
 * Runs DataSyncServicePhase3 against JSON documents in a temporary folder that the firestore.dir
 * system property points at. setUp puts all three parts at version 3 in the versions document,
 * writes one document per part and stores a menu row "old". Each test then checks which parts
 * replace their rows and record their version keys.
 */
package com.valrevio.news

import com.valrevio.news.model.DrawerMenuItem
import com.valrevio.news.service.DataSyncServicePhase3
import com.valrevio.news.util.AppPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataSyncTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var documents: File

    @Before
    fun setUp() {
        resetSingletons()
        // The documents live in this subfolder of the root that firestore.dir names.
        documents = folder.newFolder("comandroidlivenewsmarathi")
        System.setProperty("firestore.dir", folder.root.path)
        document("databaseversions", """{"APP_CONTROL_DATA_VERSION":3,"CITY_DATA_VERSION":3,"OTHER_DATA_VERSION":3}""")
        document("appcontroldata", """{"version":3,"menu":[{"menuId":"rate","order":1},{"menuId":"share","order":2}],
            "category":[{"categoryId":"news","categoryName":"News","type":"rss_news"}]}""")
        document("otherdata", """{"version":3,"facebook":[{"id":0,"palcementId":"9_9","active":1}],"ListAdData":[]}""")
        document("city", """{"version":3,"district":[{"districtName":"Pune","districtNameHindi":"पुणे","links":[]}]}""")
        // The "old" row shows whether a sync replaced the menu table.
        newDb().getMenuDao().insertAll(listOf(DrawerMenuItem().apply { menuId = "old" }))
    }

    @After
    fun tearDown() {
        System.clearProperty("firestore.dir")
    }

    /**
     * Each document is a file named after it with a .json suffix.
     */
    private fun document(name: String, json: String) = File(documents, "$name.json").writeText(json)

    private fun sync() {
        runService(DataSyncServicePhase3::class.java)
        // The always-false wait lets work the service started run to its end before the
        // assertions.
        waitUntil(3) { false }
    }

    @Test
    fun newerRemoteVersionsAreFetchedAndStored() {
        sync()
        val db = newDb()
        // Sorted so the check does not depend on the order rows are stored in.
        assertEquals(listOf("rate", "share"), db.getMenuDao().getAll().map { it.menuId }.sorted())
        assertEquals("News", db.getCategoryDao().getAll().single().categoryName)
        assertEquals("9_9", db.getFacebookDao().getFacebook(0).palcementId)
        assertEquals("पुणे", db.getDistrictDao().getAll().single().districtNameHindi)
        assertEquals(3, AppPreferences.getInt("app_control_data_version", 0))
        assertEquals(3, AppPreferences.getInt("other_data_version", 0))
        assertEquals(3, AppPreferences.getInt("city_data_version", 0))

        // a later run in the same process finds the document store in use, and syncs again
        document("databaseversions", """{"APP_CONTROL_DATA_VERSION":4,"CITY_DATA_VERSION":3,"OTHER_DATA_VERSION":3}""")
        document("appcontroldata", """{"version":4,"menu":[{"menuId":"close","order":1}],"category":[]}""")
        sync()
        assertEquals(listOf("close"), db.getMenuDao().getAll().map { it.menuId })
    }

    @Test
    fun equalVersionsFetchNothing() {
        // Stored versions equal the remote ones, so no part is fetched.
        for (key in listOf("app_control_data_version", "other_data_version", "city_data_version")) AppPreferences.setInt(key, 3)
        sync()
        assertEquals(listOf("old"), newDb().getMenuDao().getAll().map { it.menuId })
        // Empty districts show that the city part was skipped as well.
        assertTrue(newDb().getDistrictDao().getAll().isEmpty())
    }

    @Test
    fun aMissingDocumentKeepsTheStoredRows() {
        // Only the app control document is removed. Its part keeps the old row and version 0,
        // while the city part still syncs.
        File(documents, "appcontroldata.json").delete()
        sync()
        assertEquals(listOf("old"), newDb().getMenuDao().getAll().map { it.menuId })
        assertEquals(0, AppPreferences.getInt("app_control_data_version", 0))
        assertFalse(newDb().getDistrictDao().getAll().isEmpty())
    }
}
