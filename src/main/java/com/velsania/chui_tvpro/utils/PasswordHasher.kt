package com.velsania.chui_tvpro.utils

import at.favre.lib.crypto.bcrypt.BCrypt

/**
 * Shared helper za password (BCrypt cost factor 10).
 *
 * Stored format example:
 *   $2a$10$abcdefghijklmnopqrstuv.WxyZ...
 */
object PasswordHasher {

    const val COST_FACTOR = 10

    /** True when the stored value already looks like a BCrypt hash. */
    fun looksLikeBcryptHash(stored: String?): Boolean =
        stored != null &&
            stored.length >= 60 &&
            (stored.startsWith("\$2a\$") || stored.startsWith("\$2b\$") || stored.startsWith("\$2y\$"))

    /** Hash a plain password for storage. */
    fun hash(plain: String): String {
        require(plain.isNotBlank()) { "Password haiwezi kuwa tupu" }
        return BCrypt.with(BCrypt.Version.VERSION_2A)
            .hashToString(COST_FACTOR, plain.toCharArray())
    }

    /** Verify a candidate password against a stored hash. */
    fun verify(plain: String, hashed: String?): Boolean {
        if (plain.isBlank() || hashed.isNullOrBlank()) return false
        return try {
            BCrypt.verifyer().verify(plain.toCharArray(), hashed).verified
        } catch (_: Exception) {
            false
        }
    }
}
