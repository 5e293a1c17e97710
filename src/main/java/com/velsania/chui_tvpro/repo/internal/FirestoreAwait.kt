/*
 * Suspends a coroutine until a Play Services Task finishes: success resumes with the result,
 * failure rethrows the exception, and Task cancellation cancels the coroutine.
 */
package com.velsania.chui_tvpro.repo.internal

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspending await for Google Play Services [Task]s.
 */
internal suspend fun <T> Task<T>.awaitResult(): T = suspendCancellableCoroutine { cont ->
    addOnSuccessListener { cont.resume(it) }
    addOnFailureListener { cont.resumeWithException(it) }
    addOnCanceledListener { cont.cancel() }
}

/**
 * A distinct JVM name avoids a signature clash with the extension above, which compiles to the
 * same static method shape.
 */
@JvmName("awaitResultOf")
internal suspend fun <T> awaitResult(task: Task<T>): T = task.awaitResult()
