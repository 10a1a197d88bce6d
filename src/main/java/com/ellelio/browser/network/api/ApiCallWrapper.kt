/*
 * Base helpers for repositories that each invoke the given suspend block and return its result as
 * is, with no retry, mapping or error handling; one helper exists per response type.
 */
package com.ellelio.browser.network.api

import com.ellelio.browser.model.bean.KjNewsResponse
import com.ellelio.browser.model.bean.UcNewsResponse
import okhttp3.ResponseBody

open class ApiCallWrapper {

    /**
     * 进一步封装 ResponseBody
     */
    suspend fun callResponse(block: suspend () -> ResponseBody): ResponseBody {
        return block()
    }

    /**
     * 进一步封装 KjNewsResponse
     */
    suspend fun callAdResponse(block: suspend () -> KjNewsResponse): KjNewsResponse {
        return block()
    }

    /**
     * 进一步封装 UcNewsResponse<T>
     */
    suspend fun <T> callUcNewsResponse(block: suspend () -> UcNewsResponse<T>): UcNewsResponse<T> {
        return block()
    }

}
