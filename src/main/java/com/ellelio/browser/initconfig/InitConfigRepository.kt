package com.ellelio.browser.initconfig

import com.ellelio.browser.network.api.ApiClient
import com.ellelio.browser.network.api.ApiService
import org.json.JSONObject

/**
 * Values the app asks its partner server for at start.
 */
object InitConfigRepository {

    /** A fresh UC news access token, or "" when the server gives none. */
    suspend fun getUcNewsToken(): String {
        val body = ApiClient.service.fetchUrl(ApiService.UC_NEWS_TOKEN_URL).string()
        val json = JSONObject(body)
        return if (json.optInt("status", -1) == 0) json.getJSONObject("data").optString("access_token") else ""
    }
}
