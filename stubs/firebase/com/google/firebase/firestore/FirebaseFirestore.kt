// Stand-in for Cloud Firestore (firebase-firestore is not served): an in-process document store.
// Documents live in memory, loaded at first use from the JSON file named by the system property
// "velsania.firestore.seed" (default stubs/data/firestore.json). Writes change the data and fire the
// listeners of the written document on the main thread. Tasks are the real gms Tasks.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.Timestamp
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.File
import java.time.Instant
import java.util.Date

class FirebaseFirestore private constructor() {

    /**
     * Firestore throws IllegalStateException if settings are changed after the instance is first
     * used; here they can be set at any time and the store never reads them.
     */
    var firestoreSettings: FirebaseFirestoreSettings = FirebaseFirestoreSettings.Builder().build()

    private val collections: MutableMap<String, MutableMap<String, Map<String, Any?>>> by lazy { loadSeed() }
    private val listeners = mutableMapOf<String, MutableList<EventListener<DocumentSnapshot>>>()
    private val mainThread by lazy { Handler(Looper.getMainLooper()) }

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    internal fun read(collection: String, id: String): Map<String, Any?>? =
        synchronized(this) { collections[collection]?.get(id) }

    internal fun readAll(collection: String): List<Pair<String, Map<String, Any?>>> =
        synchronized(this) { collections[collection].orEmpty().toSortedMap().toList() }

    internal fun write(collection: String, id: String, change: (Map<String, Any?>?) -> Map<String, Any?>): Task<Void> {
        val source = TaskCompletionSource<Void>()
        val written = runCatching {
            synchronized(this) {
                val docs = collections.getOrPut(collection) { mutableMapOf() }
                change(docs[id]).also { docs[id] = it }
            }
        }
        // The task completes at once on the writing thread and the listener events run later on
        // the main looper; real Firestore delivers the local event first and completes the task
        // only when the server confirms the write.
        written.onSuccess { data ->
            notify(collection, id, data)
            source.setResult(null)
        }.onFailure { source.setException(it as? Exception ?: FirebaseFirestoreException(it.toString())) }
        return source.task
    }

    internal fun listen(collection: String, id: String, listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        val key = "$collection/$id"
        synchronized(this) { listeners.getOrPut(key) { mutableListOf() }.add(listener) }
        val current = read(collection, id)
        mainThread.post { if (isListening(key, listener)) listener.onEvent(DocumentSnapshot(id, current), null) }
        return ListenerRegistration { synchronized(this) { listeners[key]?.remove(listener) } }
    }

    private fun isListening(key: String, listener: EventListener<DocumentSnapshot>) =
        synchronized(this) { listeners[key]?.contains(listener) == true }

    private fun notify(collection: String, id: String, data: Map<String, Any?>) {
        val key = "$collection/$id"
        val targets = synchronized(this) { listeners[key]?.toList().orEmpty() }
        for (listener in targets) {
            mainThread.post { if (isListening(key, listener)) listener.onEvent(DocumentSnapshot(id, data), null) }
        }
    }

    private fun loadSeed(): MutableMap<String, MutableMap<String, Map<String, Any?>>> {
        val file = File(System.getProperty(SEED_PROPERTY) ?: DEFAULT_SEED)
        val root = if (file.isFile) JsonParser.parseString(file.readText()).asJsonObject else return mutableMapOf()
        return root.entrySet().associateTo(mutableMapOf()) { (name, docs) ->
            name to docs.asJsonObject.entrySet().associateTo(mutableMapOf()) { (id, doc) ->
                @Suppress("UNCHECKED_CAST")
                id to (fromJson(doc) as Map<String, Any?>)
            }
        }
    }

    /** JSON to stored values: whole numbers as Long, {"$timestamp": ISO-8601} as a Timestamp. */
    private fun fromJson(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject && e.asJsonObject.has(TIMESTAMP_KEY) ->
            Timestamp(Date.from(Instant.parse(e.asJsonObject[TIMESTAMP_KEY].asString)))
        e.isJsonObject -> e.asJsonObject.entrySet().associate { (k, v) -> k to fromJson(v) }
        e.isJsonArray -> e.asJsonArray.map { fromJson(it) }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> e.asBigDecimal.let { n ->
            if (n.stripTrailingZeros().scale() <= 0) n.toLong() else n.toDouble()
        }
        else -> e.asString
    }

    companion object {
        const val SEED_PROPERTY = "velsania.firestore.seed"
        private const val DEFAULT_SEED = "stubs/data/firestore.json"
        private const val TIMESTAMP_KEY = "\$timestamp"
        private val shared by lazy { FirebaseFirestore() }

        /**
         * Real getInstance needs an initialised default FirebaseApp and throws
         * IllegalStateException without one; this stub always returns one shared store.
         */
        @JvmStatic fun getInstance(): FirebaseFirestore = shared

        /** What a write stores: Int as Long, Float as Double, nested maps and lists alike. */
        internal fun normalize(value: Any?): Any? = when (value) {
            is Int -> value.toLong()
            is Short -> value.toLong()
            is Byte -> value.toLong()
            is Float -> value.toDouble()
            is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to normalize(v) }
            is List<*> -> value.map { normalize(it) }
            else -> value
        }
    }
}
