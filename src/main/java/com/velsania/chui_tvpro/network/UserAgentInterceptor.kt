package com.velsania.chui_tvpro.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the app in the User-Agent of every API request that does not set its own.
 */
class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("User-Agent") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("User-Agent", "VelsaniaMax-Android/1.0").build())
    }
}
