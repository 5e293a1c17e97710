package com.velsania.chui_tvpro.network

import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * The castilla endpoint answers with a redirect to the stream. Redirects are not followed by the
 * client, so this turns one into a 200 whose JSON body names the stream, as CastillaResolved reads
 * it. Other responses pass unchanged.
 */
class CastillaRedirectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val location = response.header("Location")
        if (!response.isRedirect || location == null || !chain.request().url.encodedPath.contains("/api/castilla/")) {
            return response
        }
        response.close()
        val streamUrl = response.request.url.resolve(location)?.toString() ?: location
        val body = JsonObject().apply { addProperty("streamUrl", streamUrl) }.toString()
        return response.newBuilder()
            .code(200)
            .message("OK")
            .removeHeader("Location")
            .body(body.toResponseBody("application/json".toMediaType()))
            .build()
    }
}
