// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): one in-memory tree
// of values per process, with no server behind it. References read and write paths of that tree; a value listener
// gets the current value at once and again after each write under its path.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Values are stored unconverted, and null is kept as an entry where the real client deletes the
 * node.
 */
class FirebaseDatabase private constructor() {

    internal val root = HashMap<String, Any?>()
    internal val listeners = ArrayList<Pair<List<String>, ValueEventListener>>()

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, path.split('/').filter { it.isNotEmpty() })

    internal fun valueAt(path: List<String>): Any? = synchronized(root) {
        path.fold(root as Any?) { node, key -> (node as? Map<*, *>)?.get(key) }
    }

    internal fun write(path: List<String>, value: Any?) {
        synchronized(root) {
            @Suppress("UNCHECKED_CAST")
            val parent = path.dropLast(1).fold(root) { node, key ->
                node.getOrPut(key) { HashMap<String, Any?>() } as HashMap<String, Any?>
            }
            parent[path.last()] = value
        }
        // Listeners run at once on the writing thread after every write; the real client uses the
        // main thread and skips unchanged data.
        listeners.filter { (listened, _) -> path.take(listened.size) == listened || listened.take(path.size) == path }
            .forEach { (listened, listener) -> listener.onDataChange(DataSnapshot(listened.lastOrNull(), valueAt(listened))) }
    }

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners += path to listener
        listener.onDataChange(DataSnapshot(path.lastOrNull(), database.valueAt(path)))
        return listener
    }

    fun setValue(value: Any?): Task<Void?> {
        database.write(path, value)
        return Tasks.forResult(null)
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {

    /**
     * HashMap order; real snapshots sort children by key.
     */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { (key, child) -> DataSnapshot(key as String, child) }.orEmpty()

    /**
     * Maps a stored object onto a new instance of [type] (made with its no-argument constructor), field by name.
     */
    fun <T> getValue(type: Class<T>): T? {
        val fields = value as? Map<*, *> ?: return type.cast(value)
        val instance = type.getDeclaredConstructor().newInstance()
        fields.forEach { (name, fieldValue) ->
            runCatching { type.getDeclaredField(name as String) }.getOrNull()?.let { field ->
                field.isAccessible = true
                field.set(instance, fieldValue)
            }
        }
        return instance
    }
}

class DatabaseError(private val message: String, val details: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)
