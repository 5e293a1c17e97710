/*
 * Holds one lazily built Retrofit stack for the app's server, shared by every caller. Reading api
 * first builds baseUrl, httpClient and gson as they are needed. Each request passes through the
 * two interceptors in the order they are added.
 */
package com.velsania.chui_tvpro.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object VelsaniaApiClient {
    // Retrofit needs the base URL to end with a slash.
    val baseUrl: String by lazy {
        // A configured value ending in /v1 becomes .../v1/, so relative paths resolve under v1
        // instead of replacing it.
        com.velsania.chui_tvpro.BuildConfig.VELSANIA_BASE_URL.let { raw ->
            if (raw.endsWith("/")) raw else "$raw/"
        }
    }

    // Null fields are kept when serializing request bodies.
    val gson: Gson by lazy {
        GsonBuilder()
            .serializeNulls()
            .create()
    }

    // Redirects are not followed by OkHttp itself.
    val httpClient: OkHttpClient by lazy { buildClient() }

    val api: VelsaniaApi by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(VelsaniaApi::class.java)
    }

    private fun buildClient(): OkHttpClient {
        // Read and write timeouts are twice the connect timeout; with both redirect flags off, a
        // 3xx response comes back up the interceptor chain unfollowed.
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .followRedirects(false)
            .followSslRedirects(false)
            .retryOnConnectionFailure(true)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(CastillaRedirectInterceptor())
            .build()
    }
}
