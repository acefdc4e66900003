// Stand-in for Firebase Firestore (the service cannot be reached here): a small document store
// that reads and writes JSON files <dir>/<collection>/<document>.json, with dir taken from the
// system property "firestore.dir". With no such property the store is empty.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class FirebaseFirestore private constructor() {
    private var settings = FirebaseFirestoreSettings.Builder().build()
    private var started = false

    fun getFirestoreSettings(): FirebaseFirestoreSettings = settings

    /** Like the service, settings can be set only before the instance is first used. */
    fun setFirestoreSettings(settings: FirebaseFirestoreSettings) {
        check(!started) { "FirebaseFirestore has already been started and its settings can no longer be changed." }
        this.settings = settings
    }

    fun collection(collectionPath: String): CollectionReference {
        started = true
        return CollectionReference(collectionPath)
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        internal fun folder(): File? = System.getProperty("firestore.dir")?.takeIf { it.isNotBlank() }?.let { File(it) }
    }
}

data class FirebaseFirestoreSettings private constructor(val isPersistenceEnabled: Boolean) {
    class Builder {
        private var persistence = true
        fun setPersistenceEnabled(enabled: Boolean): Builder = apply { persistence = enabled }
        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings(persistence)
    }
}

class CollectionReference internal constructor(val id: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(id, documentPath)
}

class FirebaseFirestoreException(message: String) : Exception(message)

class DocumentReference internal constructor(private val collection: String, val id: String) {
    private fun file(): File? = FirebaseFirestore.folder()?.let { File(File(it, collection), "$id.json") }

    fun get(): Task<DocumentSnapshot> = try {
        val file = file()
        val data = if (file != null && file.isFile) JsonParser.parseString(file.readText()).asJsonObject else null
        Tasks.forResult(DocumentSnapshot(id, data))
    } catch (e: Exception) {
        Tasks.forException(FirebaseFirestoreException("read of $collection/$id failed: $e"))
    }

    /** Like the service, an update of a missing document fails and writes nothing. */
    fun update(field: String, value: Any?): Task<Void> {
        val file = file()
        if (file == null || !file.isFile) {
            return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: $collection/$id"))
        }
        return try {
            synchronized(FirebaseFirestore::class.java) {
                val data = JsonParser.parseString(file.readText()).asJsonObject
                data.add(field, if (value is FieldValue) value.applyTo(data.get(field)) else Gson().toJsonTree(value))
                file.writeText(data.toString())
            }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(FirebaseFirestoreException("update of $collection/$id failed: $e"))
        }
    }
}

class DocumentSnapshot internal constructor(val id: String, private val data: JsonObject?) {
    fun exists(): Boolean = data != null

    fun <T> toObject(valueType: Class<T>): T? = data?.let { Gson().fromJson(it, valueType) }
}

abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(current: JsonElement?): JsonElement

    private class ArrayUnion(private val elements: List<Any?>) : FieldValue() {
        override fun applyTo(current: JsonElement?): JsonElement {
            val array = if (current != null && current.isJsonArray) current.asJsonArray.deepCopy() else JsonArray()
            elements.map { Gson().toJsonTree(it) }.filter { !array.contains(it) }.forEach { array.add(it) }
            return array
        }
    }

    companion object {
        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue = ArrayUnion(elements.toList())
    }
}
