// Stand-in for Cloud Firestore's settings types (firebase-firestore is not served). The in-memory
// store keeps no disk cache, so these only carry the values the app sets.
package com.google.firebase.firestore

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)

interface LocalCacheSettings

class PersistentCacheSettings private constructor(val sizeBytes: Long) : LocalCacheSettings {
    class Builder internal constructor() {
        private var sizeBytes = 100L * 1024L * 1024L
        fun setSizeBytes(sizeBytes: Long): Builder = apply { this.sizeBytes = sizeBytes }
        fun build(): PersistentCacheSettings = PersistentCacheSettings(sizeBytes)
    }

    companion object {
        @JvmStatic fun newBuilder(): Builder = Builder()
    }
}

/**
 * Carries only the cache setting, which this in-memory store never reads; the real settings hold
 * more options.
 */
class FirebaseFirestoreSettings private constructor(val cacheSettings: LocalCacheSettings?) {
    class Builder {
        private var cacheSettings: LocalCacheSettings? = null
        fun setLocalCacheSettings(settings: LocalCacheSettings): Builder = apply { cacheSettings = settings }
        fun build(): FirebaseFirestoreSettings = FirebaseFirestoreSettings(cacheSettings)
    }
}

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}
