// Stand-in for Cloud Firestore's collection, document and query references (firebase-firestore is
// not served), over the in-memory store of FirebaseFirestore.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collection: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val limit: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collection, filters + (field to FirebaseFirestore.normalize(value)), order, limit)

    fun orderBy(field: String, direction: Direction): Query = Query(firestore, collection, filters, field to direction, limit)

    /**
     * Firestore rejects a limit that is not positive; here 0 gives no documents, and a negative
     * value makes take throw.
     */
    fun limit(limit: Long): Query = Query(firestore, collection, filters, order, limit)

    fun get(): Task<QuerySnapshot> {
        var docs = firestore.readAll(collection).map { (id, data) -> QueryDocumentSnapshot(id, data) }
            .filter { doc -> filters.all { (field, value) -> doc.exists() && doc.get(field) == value } }
        order?.let { (field, direction) ->
            // Documents that lack the ordering field are left out, as Firestore does.
            val sorted = docs.filter { it.get(field) != null }.sortedWith { a, b -> compareValues(a.get(field), b.get(field)) }
            docs = if (direction == Direction.DESCENDING) sorted.reversed() else sorted
        }
        limit?.let { docs = docs.take(it.toInt()) }
        return Tasks.forResult(QuerySnapshot(docs))
    }

    private fun compareValues(a: Any?, b: Any?): Int = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Timestamp && b is Timestamp -> a.compareTo(b)
        a is String && b is String -> a.compareTo(b)
        a is Boolean && b is Boolean -> a.compareTo(b)
        else -> typeRank(a).compareTo(typeRank(b))
    }

    private fun typeRank(v: Any?) = when (v) {
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        else -> 5
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, collection: String) :
    Query(firestore, collection) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, collection, documentPath)
}

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collection: String,
    private val id: String
) {
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, firestore.read(collection, id)))

    /** Replaces the whole document. */
    fun set(data: Map<String, Any?>): Task<Void> =
        firestore.write(collection, id) { _ -> data.mapValues { FirebaseFirestore.normalize(it.value) } }

    /** Changes the given fields of an existing document; a missing document fails the task. */
    fun update(data: Map<String, Any?>): Task<Void> = firestore.write(collection, id) { old ->
        old ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $collection/$id")
        old + data.mapValues { FirebaseFirestore.normalize(it.value) }
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen(collection, id, listener)
}
