package com.velsania.chui_tvpro.network

data class PressoStatusResponse(
    val status: String? = null,
    val reference: String? = null,
    val message: String? = null,
    val error: String? = null,
    val data: PressoStatusData? = null
) {
    /**
     * The top-level status wins, then the nested data status. Null only if both are missing.
     */
    fun resolvedStatus(): String? = status ?: data?.status

    /** The top-level reference, else the nested one. */
    fun resolvedReference(): String? = reference ?: data?.reference

    /** The error, else the message. */
    fun resolvedError(): String? = error ?: message
}
