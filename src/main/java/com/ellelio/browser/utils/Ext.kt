/*
 * Holds small helpers: SDK version checks, a handler for network errors on an activity, and two
 * functions that run a success or an error block depending on a news response's status code. The
 * version checks compare Build.VERSION.SDK_INT with a constant. The two response helpers differ
 * only in which status counts as success.
 */
package com.ellelio.browser.utils

import android.app.Activity
import android.os.Build
import com.ellelio.browser.R
import com.ellelio.browser.model.bean.KjNewsResponse
import com.ellelio.browser.model.bean.UcNewsResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import luyao.util.ktx.ext.toast
import retrofit2.HttpException

/**
 * The bound is inclusive: on API 23, isAtLeastMarshmallow is true and isBelowMarshmallow is false.
 */
fun isSdkAtLeast(sdkVersion: Int): Boolean = Build.VERSION.SDK_INT >= sdkVersion

fun isSdkBelow(sdkVersion: Int): Boolean = Build.VERSION.SDK_INT < sdkVersion

fun isAtLeastMarshmallow(): Boolean = isSdkAtLeast(Build.VERSION_CODES.M)

fun isAtLeastNougat(): Boolean = isSdkAtLeast(Build.VERSION_CODES.N)

fun isAtLeastOreo(): Boolean = isSdkAtLeast(Build.VERSION_CODES.O)

fun isAtLeastPie(): Boolean = isSdkAtLeast(Build.VERSION_CODES.P)

fun isBelowMarshmallow(): Boolean = isSdkBelow(Build.VERSION_CODES.M)

fun isBelowNougat(): Boolean = isSdkBelow(Build.VERSION_CODES.N)

fun isBelowOreo(): Boolean = isSdkBelow(Build.VERSION_CODES.O)

fun isBelowPie(): Boolean = isSdkBelow(Build.VERSION_CODES.P)

fun Activity.onNetError(e: Throwable, func: (Throwable) -> Unit) {
    // Only an HttpException is handled here; any other throwable shows no toast, and func is not
    // called.
    when (e) {
        is HttpException -> {
            toast(R.string.net_error)
            func(e)
        }
    }
}

suspend inline fun executeUcNewsResponse(
    response: UcNewsResponse<Any>,
    crossinline successBlock: suspend CoroutineScope.() -> Unit,
    crossinline errorBlock: suspend CoroutineScope.() -> Unit
) {
    // coroutineScope gives each block a CoroutineScope receiver and returns only after any
    // coroutines launched in it have finished.
    coroutineScope {
        when (response.status) {
            // For this response type, status 0 means success and every other value runs
            // errorBlock.
            0 -> successBlock()
            else -> errorBlock()
        }
    }
}

suspend inline fun executeKjNewsResponse(
    response: KjNewsResponse,
    crossinline successBlock: suspend CoroutineScope.() -> Unit,
    crossinline errorBlock: suspend CoroutineScope.() -> Unit
) {
    coroutineScope {
        when (response.status) {
            // For this response type, success is status 1, not 0; status 0 runs errorBlock.
            1 -> successBlock()
            else -> errorBlock()
        }
    }
}
