// Stand-in for the Realtime Database SDK's PropertyName annotation (firebase-database is not served).
// The Firestore stand-in's toObject honours it like its own PropertyName.
package com.google.firebase.database

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class PropertyName(val value: String)
