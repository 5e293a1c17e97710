package com.velsania.chui_tvpro.network

import java.security.MessageDigest
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a PressoPay request: HMAC-SHA256, keyed by the secret, over the method, path, timestamp
 * and the SHA-256 of the body, each on its own line, as lowercase hex.
 */
object PressoPaySigner {

    fun headers(
        key: String,
        secret: String,
        method: String,
        path: String,
        body: String,
        includeIdempotency: Boolean
    ): Map<String, String> {
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val bodyHash = hex(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        val signature = hex(mac.doFinal("$method\n$path\n$timestamp\n$bodyHash".toByteArray()))
        return buildMap {
            put("X-Pressso-Key", key)
            put("X-Pressso-Timestamp", timestamp)
            put("X-Pressso-Signature", signature)
            if (includeIdempotency) put("Idempotency-Key", UUID.randomUUID().toString())
        }
    }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
}
