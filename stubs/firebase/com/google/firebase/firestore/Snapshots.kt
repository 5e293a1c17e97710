// Stand-in for Cloud Firestore's snapshots (firebase-firestore is not served): the fields of one
// stored document, typed getters, its metadata, and toObject, which fills a class with a
// no-argument constructor by its properties, honouring @PropertyName.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.Modifier

open class DocumentSnapshot internal constructor(
    val id: String,
    private val fields: Map<String, Any?>?
) {
    fun exists(): Boolean = fields != null

    /** This store stands for the server itself; no snapshot comes from a local cache. */
    val metadata: SnapshotMetadata get() = SnapshotMetadata(isFromCache = false)

    @Suppress("UNCHECKED_CAST")
    open val data: Map<String, Any>?
        get() = fields?.filterValues { it != null } as Map<String, Any>?

    /** A dotted path reads into nested maps. */
    fun get(field: String): Any? =
        field.split('.').fold(fields as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }

    fun getString(field: String): String? = typed(field)

    fun getBoolean(field: String): Boolean? = typed(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    private inline fun <reified T> typed(field: String): T? = when (val value = get(field)) {
        null -> null
        is T -> value
        else -> throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }

    open fun <T : Any> toObject(valueType: Class<T>): T? = fields?.let { toObject(it, valueType) }

    internal fun <T : Any> toObject(values: Map<String, Any?>, valueType: Class<T>): T {
        val target = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        generateSequence(valueType as Class<*>) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
            .forEach { field ->
                val name = storedName(valueType, field)
                // A stored null leaves the field at its constructor default; Firestore sets an
                // object field to null in that case.
                if (values.containsKey(name)) convert(values[name], field.type)?.let { field.isAccessible = true; field.set(target, it) }
            }
        return target
    }

    /** The name a property is stored under: its @PropertyName on the getter or setter, else its own. */
    private fun storedName(type: Class<*>, field: Field): String {
        val cap = field.name.replaceFirstChar { it.uppercase() }
        val accessors = listOf("get$cap", "set$cap", field.name, "set" + field.name.removePrefix("is"))
        for (method in type.methods.filter { it.name in accessors }) {
            method.getAnnotation(PropertyName::class.java)?.let { return it.value }
            method.getAnnotation(com.google.firebase.database.PropertyName::class.java)?.let { return it.value }
        }
        return field.name
    }

    /**
     * Firestore also builds nested classes from maps and enums from strings; this stub only
     * narrows numbers and passes values the field's type already accepts, and throws on anything
     * else.
     */
    private fun convert(value: Any?, type: Class<*>): Any? = when {
        value == null -> null
        (type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType) && value is Number -> value.toInt()
        (type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType) && value is Number -> value.toLong()
        (type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType) && value is Number -> value.toDouble()
        (type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType) && value is Number -> value.toFloat()
        (type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType) && value is Boolean -> value
        type.isInstance(value) -> value
        else -> throw RuntimeException("Could not convert ${value.javaClass.simpleName} to ${type.simpleName}")
    }
}

class SnapshotMetadata internal constructor(val isFromCache: Boolean)

class QueryDocumentSnapshot internal constructor(id: String, fields: Map<String, Any?>) : DocumentSnapshot(id, fields) {
    override val data: Map<String, Any> get() = super.data.orEmpty()

    override fun <T : Any> toObject(valueType: Class<T>): T = super.toObject(valueType)!!
}

class QuerySnapshot internal constructor(val documents: List<QueryDocumentSnapshot>) : Iterable<QueryDocumentSnapshot> {
    val isEmpty: Boolean get() = documents.isEmpty()

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
