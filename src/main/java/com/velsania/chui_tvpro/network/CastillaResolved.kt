package com.velsania.chui_tvpro.network

/**
 * The stream a castilla id redirects to, as CastillaRedirectInterceptor reports it.
 */
data class CastillaResolved(
    val streamUrl: String? = null,
)
