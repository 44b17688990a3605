// Stand-in for Firebase Realtime Database, whose server can't be had here: an in-memory tree of maps,
// with only the members KreateBot calls, plus setValue so that data can be put in. A listener gets the
// data at its path when it is added and after each change at, above or below that path.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    private val root = LinkedHashMap<String, Any?>()
    private val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

    /**
     * Unlike Firebase, invalid path characters aren't rejected.
     */
    fun getReference(path: String) = DatabaseReference(this, path.split("/").filter { it.isNotEmpty() })

    internal fun get(path: List<String>) = valueAt(root, path)

    @Suppress("UNCHECKED_CAST")
    internal fun set(path: List<String>, value: Any?) {
        var node = root
        for (key in path.dropLast(1)) {
            node = node[key] as? LinkedHashMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[key] = it }
        }
        node[path.last()] = value
        // Listeners run synchronously inside setValue, unlike Firebase, which calls them later on
        // the main thread.
        listeners.filter { (at, _) -> at.take(path.size) == path.take(at.size) }
            .forEach { (at, listener) -> listener.onDataChange(DataSnapshot(get(at))) }
    }

    internal fun listen(path: List<String>, listener: ValueEventListener) {
        listeners.add(path to listener)
        listener.onDataChange(DataSnapshot(get(path)))
    }

    internal fun unlisten(path: List<String>, listener: ValueEventListener) = listeners.remove(path to listener)

    companion object {
        val instance = FirebaseDatabase()
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {
    fun setValue(value: Any?) = db.set(path, value)

    fun addValueEventListener(listener: ValueEventListener) = listener.also { db.listen(path, it) }

    fun removeEventListener(listener: ValueEventListener) { db.unlisten(path, listener) }
}

class DataSnapshot internal constructor(val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.values?.map { DataSnapshot(it) } ?: emptyList()

    fun child(path: String) = DataSnapshot(valueAt(value, path.split("/")))
}

// The value under the path's keys, walking down nested maps from the node
internal fun valueAt(node: Any?, path: List<String>): Any? = path.fold(node) { at, key -> (at as? Map<*, *>)?.get(key) }

class DatabaseError(val message: String) {
    fun toException() = DatabaseException(message)
}

class DatabaseException(message: String) : RuntimeException(message)

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
