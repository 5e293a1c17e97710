package com.velsania.chui_tvpro.utils

import android.content.Context
import com.velsania.chui_tvpro.R
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * A message a user can act on, for an error from the network or elsewhere.
 */
object ErrorMessages {

    fun friendly(context: Context, error: Throwable): String = context.getString(
        when (error) {
            is UnknownHostException, is ConnectException -> R.string.error_offline
            is SocketTimeoutException -> R.string.error_slow_connection
            is SSLException -> R.string.error_ssl
            else -> R.string.error_generic
        }
    )
}
