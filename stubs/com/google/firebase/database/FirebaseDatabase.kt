// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served here):
// one in-memory JSON tree per process, with the members the app calls; values go in as Gson trees.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Listeners here get onDataChange synchronously on the calling thread, once when they are added
 * and again after every write whose path equals, contains or lies under theirs, unlike Firebase,
 * which delivers callbacks asynchronously on the main thread.
 */
class FirebaseDatabase private constructor() {
    private val root = JsonObject()
    private val watches = mutableListOf<Pair<String, ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, path)

    @Synchronized
    internal fun read(path: String): DataSnapshot {
        var node: JsonElement? = root
        path.split("/").forEach { node = (node as? JsonObject)?.get(it) }
        return DataSnapshot(node?.deepCopy())
    }

    internal fun write(path: String, value: JsonElement?) {
        val notified = synchronized(this) {
            val keys = path.split("/")
            var parent = root
            keys.dropLast(1).forEach {
                if (parent.get(it) !is JsonObject) parent.add(it, JsonObject())
                parent = parent.getAsJsonObject(it)
            }
            if (value == null) parent.remove(keys.last()) else parent.add(keys.last(), value)
            watches.filter { "${it.first}/".startsWith("$path/") || "$path/".startsWith("${it.first}/") }
        }
        notified.forEach { it.second.onDataChange(read(it.first)) }
    }

    internal fun listen(path: String, listener: ValueEventListener) {
        synchronized(this) { watches.add(path to listener) }
        listener.onDataChange(read(path))
    }

    @Synchronized
    internal fun stopListening(listener: ValueEventListener) = watches.removeAll { it.second === listener }

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {
    fun child(pathString: String) = DatabaseReference(database, "$path/$pathString")

    fun setValue(value: Any?) = database.write(path, value?.let { Gson().toJsonTree(it) })

    fun removeValue() = database.write(path, null)

    fun addValueEventListener(listener: ValueEventListener) = database.listen(path, listener)

    fun addListenerForSingleValueEvent(listener: ValueEventListener) = listener.onDataChange(database.read(path))

    fun removeEventListener(listener: ValueEventListener) {
        database.stopListening(listener)
    }
}

/** A copy of one node of the in-memory tree. */
class DataSnapshot internal constructor(private val value: JsonElement?) {
    fun <T> getValue(valueType: Class<T>): T? = Gson().fromJson(value, valueType)

    val children get() = (value as? JsonObject)?.entrySet()?.map { DataSnapshot(it.value) }.orEmpty()
}

/** The in-memory database never cancels, so only onDataChange is declared. */
interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
}
