package com.velsania.chui_tvpro.repo

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.velsania.chui_tvpro.models.Transaction
import com.velsania.chui_tvpro.network.PayInitiateRequest
import com.velsania.chui_tvpro.network.PayInitiateResponse
import com.velsania.chui_tvpro.network.PayStatusResponse
import com.velsania.chui_tvpro.network.VelsaniaApi
import com.velsania.chui_tvpro.network.VelsaniaApiClient
import com.velsania.chui_tvpro.repo.internal.awaitResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * ============================================================================
 *  PaymentRepo  —  Wrapper ya Malipo
 * ============================================================================
 *  • initiatePay(req)        → api.initiatePay
 *  • pollStatus(ref)         → api.payStatus  (single check)
 *  • pollUntilDone(ref)      → Resume poll mpaka completed/failed au timeout
 *  • getMyTransactions(uid)  → Firestore: transactions where userId == uid
 * ============================================================================
 */
object PaymentRepo {

    private const val COLLECTION_TRANSACTIONS = "transactions"

    /** Default polling: kila 3s, max 60s */
    private const val DEFAULT_POLL_INTERVAL_MS = 3_000L
    private const val DEFAULT_POLL_TIMEOUT_MS  = 60_000L

    // ------------------------------------------------------------------------
    //  Lazy deps
    // ------------------------------------------------------------------------
    private val api: VelsaniaApi by lazy { VelsaniaApiClient.api }
    /**
     * The Firestore instance is obtained on first use, not when the object is initialised.
     */
    private val firestore: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    // ========================================================================
    //  1) initiatePay
    // ========================================================================
    /**
     * Anzisha malipo.
     * @param req [PayInitiateRequest]
     * @return [PayInitiateResponse]
     */
    suspend fun initiatePay(req: PayInitiateRequest): Result<PayInitiateResponse> =
        runCatching { withContext(Dispatchers.IO) { api.initiatePay(req) } }

    // ========================================================================
    //  2) pollStatus  (single check)
    // ========================================================================
    /**
     * Single check ya hali ya malipo.
     * @param reference reference ya malipo.
     */
    suspend fun pollStatus(reference: String): Result<PayStatusResponse> =
        runCatching {
            // Because require runs inside runCatching, a blank reference comes back as a failed
            // Result instead of being thrown.
            require(reference.isNotBlank()) { "reference haiwezi kuwa tupu" }
            withContext(Dispatchers.IO) { api.payStatus(reference) }
        }

    // ========================================================================
    //  3) pollUntilDone  (auto-poll mpaka completed / failed / timeout)
    // ========================================================================
    /**
     * Hu-poll [reference] kila [intervalMs] milliseconds hadi:
     *  • isCompleted           → return success
     *  • isFailed              → return success (na status failed)
     *  • timeout (timeoutMs)   → return last-known [PayStatusResponse]
     *
     * Errors za kila iteration zinakamatwa; loop inaendelea na [delay] kila iteration.
     */
    suspend fun pollUntilDone(
        reference: String,
        intervalMs: Long = DEFAULT_POLL_INTERVAL_MS,
        timeoutMs: Long  = DEFAULT_POLL_TIMEOUT_MS
    ): Result<PayStatusResponse> {
        // This returns a failure instead of throwing, matching pollStatus for a blank reference.
        if (reference.isBlank()) {
            return Result.failure(IllegalArgumentException("reference haiwezi kuwa tupu"))
        }
        // The deadline uses the wall clock, so changing the device time shortens or lengthens the
        // polling window.
        val deadline = System.currentTimeMillis() + timeoutMs
        var lastResponse: PayStatusResponse? = null
        var lastError: Throwable? = null

        // The deadline is checked only before each call, so a run can overrun timeoutMs by one
        // in-flight call plus one interval. With the defaults and instant calls that is about 20
        // checks. A timeoutMs of zero or less skips the loop and returns the PENDING placeholder.
        while (System.currentTimeMillis() < deadline) {
            try {
                val body = withContext(Dispatchers.IO) { api.payStatus(reference) }
                lastResponse = body
                if (body.isCompleted || body.isFailed) {
                    return Result.success(body)
                }
            } catch (t: Throwable) {
                // A failed check does not end the loop. The error is returned only if no response
                // ever arrived before the deadline.
                lastError = t
            }
            // The wait also runs after a failed call, so repeated errors still wait intervalMs
            // between attempts.
            delay(intervalMs)
        }

        // Timeout — rudisha la mwisho, ama failure
        return when {
            // Any earlier response outranks a later error, so a timeout after a network failure
            // still returns the last known status.
            lastResponse != null -> Result.success(lastResponse)
            lastError != null    -> Result.failure(lastError)
            else                 -> Result.success(PayStatusResponse(success = false, status = "PENDING"))
        }
    }

    // ========================================================================
    //  4) getMyTransactions (Firestore)
    // ========================================================================
    /**
     * Vuta transactions za user [userId] kutoka Firestore.
     * Imewekwa `limit(50)` + `orderBy(timestamp DESC)`.
     */
    suspend fun getMyTransactions(userId: String): Result<List<Transaction>> =
        runCatching {
            require(userId.isNotBlank()) { "userId haiwezi kuwa tupu" }
            withContext(Dispatchers.IO) {
                val snap = awaitResult(
                    firestore.collection(COLLECTION_TRANSACTIONS)
                        .whereEqualTo("userId", userId)
                        .orderBy("timestamp", Query.Direction.DESCENDING)
                        .limit(50)
                        .get()
                )
                // The list keeps the query order, newest timestamp first, with at most 50 entries.
                snap.documents.map { Transaction.fromDoc(it) }
            }
        }
}
