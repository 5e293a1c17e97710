/*
 * Starts phone-number payments on one of four gateways chosen by a case-insensitive key, checks
 * their status later, and sorts the returned status text into paid or failed. initiatePayment
 * rewrites the phone number into the form each branch sends, calls that gateway, and wraps the
 * order id or reference with the raw response body in a PaymentInit. checkPaymentStatus takes that
 * id back with the same key and returns an upper-cased status in a PaymentStatus, defaulting to
 * "PENDING". Both run on the IO dispatcher and return exceptions as Result.failure instead of
 * throwing them. Callers pass the status string to isPaid or isFailed, which match whole words
 * against fixed lists.
 */
package com.velsania.chui_tvpro.network

import android.util.Log
import com.google.gson.Gson
import com.velsania.chui_tvpro.models.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Unified payment manager that routes to active payment gateway.
 * Supports: HarakaPay, SonicPesa, PressoPay, ZenoPay.
 */
object PaymentManager {

    private const val TAG = "PaymentManager"

    /**
     * One converter factory is shared by all four Retrofit clients, and it is only created when
     * the first client is built.
     */
    private val gsonFactory by lazy { GsonConverterFactory.create() }

    // ── HarakaPay ──
    private val harakaPayApi: HarakaPayApi by lazy {
        // The client is built lazily on first use, so gateways that are never selected cost
        // nothing; the base URL ends in a slash, which Retrofit requires for relative endpoint
        // paths.
        Retrofit.Builder()
            .baseUrl("https://harakapay.net/api/v1/")
            .addConverterFactory(gsonFactory)
            .build()
            .create(HarakaPayApi::class.java)
    }

    // ── SonicPesa ──
    private val sonicPesaApi: SonicPesaApi by lazy {
        Retrofit.Builder()
            .baseUrl("https://api.sonicpesa.com/api/v1/")
            .addConverterFactory(gsonFactory)
            .build()
            .create(SonicPesaApi::class.java)
    }

    // ── PressoPay ──
    private val pressoPayApi: PressoPayApi by lazy {
        Retrofit.Builder()
            .baseUrl("https://pressopay.com/")
            .addConverterFactory(gsonFactory)
            .build()
            .create(PressoPayApi::class.java)
    }

    // GSON and media type for PressoPay requests
    private val gson by lazy { Gson() }
    /**
     * Used to wrap the hand-serialized pressopay JSON so the bytes sent are exactly the string
     * that was signed.
     */
    private val jsonMedia by lazy { "application/json; charset=utf-8".toMediaType() }

    // ── ZenoPay ──
    private val zenoPayApi: ZenoPayApi by lazy {
        Retrofit.Builder()
            .baseUrl("https://zenoapi.com/api/")
            .addConverterFactory(gsonFactory)
            .build()
            .create(ZenoPayApi::class.java)
    }

    /**
     * Unified initiate payment — routes to active gateway.
     * Returns orderId/reference on success.
     */
    suspend fun initiatePayment(
        gateway: String,
        phone: String,
        amount: Int,
        description: String,
        settings: AppSettings
    ): Result<PaymentInit> = withContext(Dispatchers.IO) {
        try {
            // Drops every non-digit character, for example "+255 71 234" becomes "25571234"; each
            // branch below starts from this digits-only form.
            val cleanPhone = phone.replace(Regex("[^0-9]"), "")

            // Unknown keys reach the else branch and fail with IllegalArgumentException, with no
            // network call.
            when (gateway.lowercase()) {
                /* ══════════════ PRESSO PAY ══════════════ */
                "pressopay" -> {
                    val key = settings.pressoPayKey
                    val secret = settings.pressoPaySecret
                    
                    // Missing credentials return a failure before any request is built or sent.
                    if (key.isBlank() || secret.isBlank()) {
                        Log.e(TAG, "PressoPay keys missing")
                        return@withContext Result.failure(Exception("PressoPay keys hazijawekwa."))
                    }
                    // Forces a 255 prefix: "0712" becomes "255712", "712" becomes "255712", and a
                    // number already starting with 255 is kept; an empty number becomes just
                    // "255".
                    val phone255 = when {
                        cleanPhone.startsWith("255") -> cleanPhone
                        cleanPhone.startsWith("0") -> "255" + cleanPhone.substring(1)
                        else -> "255$cleanPhone"
                    }
                    // The reference combines the current time in milliseconds with a random number
                    // from 1000 to 9999, so two requests in the same millisecond are unlikely to
                    // share a reference.
                    val merchantRef = "TM_${System.currentTimeMillis()}_${(1000..9999).random()}"
                    Log.d(TAG, "PressoPay initiate: merchantRef=$merchantRef phone=$phone255 amount=$amount")
                    // linkedMapOf keeps insertion order, so Gson writes the fields in this order;
                    // the amount is passed unchanged as amountMinor.
                    val body = linkedMapOf<String, Any>(
                        "merchantReference" to merchantRef,
                        "amountMinor" to amount,
                        "buyerName" to "Guest User",
                        "buyerEmail" to "$phone255@buyer.example",
                        "buyerPhone" to phone255,
                        "description" to description
                    )
                    // Serialized once, and this same string goes to the signer and becomes the
                    // request body, so the signature is computed over the exact bytes sent.
                    val rawJson = gson.toJson(body)
                    Log.d(TAG, "PressoPay payload: $rawJson")
                    // The POST is signed over method, path and body, with the idempotency option
                    // turned on; the path must match the endpoint that createCheckout calls.
                    val headers = com.velsania.chui_tvpro.network.PressoPaySigner.headers(
                        key, secret, "POST", "/api/v1/checkouts", rawJson, includeIdempotency = true
                    )
                    Log.d(TAG, "PressoPay signature: ${headers["X-Pressso-Signature"]?.take(20)}...")
                    val requestBody = rawJson.toRequestBody(jsonMedia)
                    val response = pressoPayApi.createCheckout(headers, requestBody)
                    val data = response.body()
                    val orderId = data?.resolvedReference()
                    Log.d(TAG, "PressoPay initiate response: HTTP ${response.code()} reference=$orderId status=${data?.resolvedStatus()}")
                    // A 2xx response without a usable reference still counts as failure.
                    if (response.isSuccessful && !orderId.isNullOrBlank()) {
                        Log.d(TAG, "PressoPay initiate SUCCESS: orderId=$orderId")
                        Result.success(PaymentInit(orderId, data))
                    } else {
                        // Prefers the error text from the body and falls back to the HTTP code
                        // when there is no body or no error text.
                        val errMsg = data?.resolvedError() ?: "PressoPay error: HTTP ${response.code()}"
                        Log.e(TAG, "PressoPay initiate FAILED: $errMsg")
                        Result.failure(Exception(errMsg))
                    }
                }

                /* ══════════════ HARAKA PAY ══════════════ */
                "harakapay" -> {
                    // The opposite of the pressopay rule: "255712" becomes "0712", and any other
                    // number is passed unchanged.
                    val local = if (cleanPhone.startsWith("255")) "0" + cleanPhone.substring(3) else cleanPhone
                    val req = HarakaPayRequest(local, amount, description)
                    val response = harakaPayApi.createTransaction(settings.harakaPayToken, req)
                    val data = response.body()
                    // Needs HTTP success, an explicit success flag and a non-blank order id; a
                    // missing body fails the check through the null-safe comparison.
                    if (response.isSuccessful && data?.success == true && !data.orderId.isNullOrBlank()) {
                        Result.success(PaymentInit(data.orderId, data))
                    } else {
                        Result.failure(Exception(data?.message ?: "HarakaPay error: HTTP ${response.code()}"))
                    }
                }

                /* ══════════════ ZENO PAY ══════════════ */
                "zenopay" -> {
                    // Built locally so it can serve as the order id when the response gives none.
                    val mref = "ZP_${System.currentTimeMillis()}"
                    val local = when {
                        cleanPhone.startsWith("255") -> "0" + cleanPhone.substring(3)
                        else -> cleanPhone
                    }
                    val email = "$local@buyer.example"
                    val req = ZenoPayRequest(mref, email, "Guest User", local, amount)
                    val response = zenoPayApi.createTransaction(settings.zenoPayApiKey, req)
                    val data = response.body()
                    // The body status must equal "success", ignoring case; any other value, or a
                    // missing body, gives a failure.
                    if (response.isSuccessful && data?.status?.equals("success", true) == true) {
                        val orderId = data.orderId?.takeIf { it.isNotBlank() } ?: mref
                        Result.success(PaymentInit(orderId, data))
                    } else {
                        Result.failure(Exception(data?.message ?: "ZenoPay error: HTTP ${response.code()}"))
                    }
                }

                /* ══════════════ SONIC PESA ══════════════ */
                "sonicpesa" -> {
                    // A leading 0 is replaced by 255 ("0712" becomes "255712"); every other
                    // number, including one with no prefix, is sent as it is.
                    val local = when {
                        cleanPhone.startsWith("0") -> "255" + cleanPhone.substring(1)
                        else -> cleanPhone
                    }
                    val email = "$local@buyer.example"
                    val req = SonicPesaCreateRequest(email, "Guest User", local, amount)
                    val response = sonicPesaApi.createOrder(
                        settings.sonicPesaApiKey, settings.sonicPesaSecretKey, req
                    )
                    val data = response.body()
                    // The nested data.orderId wins; the top-level orderId is used only when the
                    // nested one is missing or blank.
                    val orderId = data?.data?.orderId?.takeIf { it.isNotBlank() }
                        ?: data?.orderId?.takeIf { it.isNotBlank() }
                    if (response.isSuccessful && !orderId.isNullOrBlank()) {
                        Result.success(PaymentInit(orderId, data))
                    } else {
                        Result.failure(Exception(data?.message ?: "SonicPesa error: HTTP ${response.code()}"))
                    }
                }

                else -> Result.failure(IllegalArgumentException("Unknown gateway: $gateway"))
            }
        } catch (e: Exception) {
            // Network and conversion exceptions end up here; early exits above use
            // return@withContext to leave the lambda with a failure.
            Log.e(TAG, "initiatePayment error ($gateway)", e)
            Result.failure(e)
        }
    }

    /**
     * Unified check payment status — routes to active gateway.
     * Returns the upper-cased gateway status, or "PENDING" when none is given.
     */
    suspend fun checkPaymentStatus(
        gateway: String,
        orderId: String,
        settings: AppSettings
    ): Result<PaymentStatus> = withContext(Dispatchers.IO) {
        // Every known branch returns success even when the gateway gives no status, so "PENDING"
        // also covers empty or unreadable replies.
        try {
            when (gateway.lowercase()) {
                /* ── PRESSO PAY ── */
                "pressopay" -> {
                    val key = settings.pressoPayKey
                    val secret = settings.pressoPaySecret
                    
                    if (key.isBlank() || secret.isBlank()) {
                        Log.e(TAG, "PressoPay keys missing for status check")
                        return@withContext Result.failure(Exception("PressoPay keys hazijawekwa."))
                    }
                    // PressoPay GET status takes orderId in the path: /api/v1/payments/{orderId}
                    val path = "/api/v1/payments/$orderId"
                    Log.d(TAG, "Checking PressoPay status: orderId=$orderId path=$path")
                    // The GET is signed with an empty body and no idempotency option, and the
                    // signed path must contain the same orderId that getStatus puts in the URL.
                    val headers = com.velsania.chui_tvpro.network.PressoPaySigner.headers(
                        key, secret, "GET", path, "", includeIdempotency = false
                    )
                    Log.d(TAG, "PressoPay status signature: ${headers["X-Pressso-Signature"]?.take(20)}...")
                    val response = pressoPayApi.getStatus(headers, orderId)
                    val data = response.body()
                    // A missing body or missing status becomes "PENDING"; any other value is
                    // upper-cased so the word matching in isPaid and isFailed works.
                    val status = data?.resolvedStatus()?.uppercase() ?: "PENDING"
                    Log.d(TAG, "PressoPay status result: orderId=$orderId HTTP ${response.code()} status=$status raw=${data?.toString()?.take(200)}")
                    // A non-2xx reply is only logged; the result is still a success, usually
                    // carrying "PENDING" because the body is null.
                    if (!response.isSuccessful) {
                        Log.w(TAG, "PressoPay status check failed: HTTP ${response.code()}")
                    }
                    Result.success(PaymentStatus(status, data))
                }

                /* ── HARAKA PAY ── */
                "harakapay" -> {
                    val response = harakaPayApi.getStatus(settings.harakaPayToken, orderId)
                    val data = response.body()
                    // The HTTP code is not checked here; a missing body or payment record reads as
                    // "PENDING".
                    val status = data?.payment?.status?.uppercase() ?: "PENDING"
                    Result.success(PaymentStatus(status, data))
                }

                /* ── ZENO PAY ── */
                "zenopay" -> {
                    val response = zenoPayApi.getStatus(settings.zenoPayApiKey, orderId)
                    val data = response.body()
                    // Only the first record is read; an empty or missing list gives "PENDING".
                    val payRecord = data?.data?.firstOrNull()
                    val status = payRecord?.paymentStatus?.uppercase() ?: "PENDING"
                    Result.success(PaymentStatus(status, data))
                }

                /* ── SONIC PESA ── */
                "sonicpesa" -> {
                    Log.d(TAG, "Checking SonicPesa status: orderId=$orderId")
                    val req = SonicPesaStatusRequest(orderId)
                    val response = sonicPesaApi.getStatus(
                        settings.sonicPesaApiKey, settings.sonicPesaSecretKey, req
                    )
                    val data = response.body()
                    // The nested status takes priority over the top-level one, the same order used
                    // for the order id when starting a payment.
                    val status = (data?.data?.paymentStatus ?: data?.paymentStatus)?.uppercase() ?: "PENDING"
                    Log.d(TAG, "SonicPesa status result: orderId=$orderId status=$status raw=${data?.toString()?.take(200)}")
                    Result.success(PaymentStatus(status, data))
                }

                else -> {
                    // Unknown keys are logged and returned as IllegalArgumentException, the same
                    // as in initiatePayment.
                    Log.e(TAG, "Unknown gateway: $gateway")
                    Result.failure(IllegalArgumentException("Unknown gateway: $gateway"))
                }
            }
        } catch (e: Exception) {
            // The order id is logged with the error so a failed check can be tied to its payment.
            Log.e(TAG, "checkPaymentStatus error ($gateway) orderId=$orderId: ${e.message}", e)
            Result.failure(e)
        }
    }

    /* ─────────── helpers ─────────── */

    private val PAID_STATUSES = listOf(
        "COMPLETED", "COMPLETE", "SUCCESS", "SUCCESSFUL",
        "PAID", "APPROVED", "SETTLED", "CONFIRMED"
    )
    /**
     * Both lists hold single upper-case words, because statuses are compared word by word after
     * splitting, never as whole strings.
     */
    private val FAILED_STATUSES = listOf(
        "FAILED", "FAILURE", "CANCELLED", "CANCELED", "REJECTED",
        "DECLINED", "EXPIRED", "TIMEOUT", "ERROR", "REVERSED"
    )

    /**
     * Splits on every run of characters that are not letters, so "payment_completed" becomes
     * ["PAYMENT", "COMPLETED"]; digits also act as separators, and empty pieces are dropped.
     */
    private fun statusWords(status: String): List<String> =
        status.uppercase().split(Regex("[^A-Z]+")).filter { it.isNotEmpty() }

    fun isPaid(status: String): Boolean {
        val words = statusWords(status)
        // A failure word cancels a paid word: "SUCCESS_REVERSED" is not paid, "Completed" is paid,
        // and "PENDING" is neither paid nor failed.
        return words.any { it in PAID_STATUSES } && words.none { it in FAILED_STATUSES }
    }

    fun isFailed(status: String): Boolean {
        val words = statusWords(status)
        // Any single failure word is enough, whatever else the status contains, so a status can
        // never be both paid and failed.
        return words.any { it in FAILED_STATUSES }
    }
}
