/*
 * Holds the app-wide Retrofit service, built on first access of service from the base client plus
 * a 10 MB on-disk response cache and a cookie jar that persists cookies in shared preferences.
 */
package com.ellelio.browser.network.api

import com.ellelio.browser.ForEverApp
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

/**
 * 带响应缓存与持久化 Cookie 的网络客户端
 */
object ApiClient : ApiClientBase() {

    /**
     * Lazy, so the application context is read only when configureClient first runs.
     */
    private val cookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(ForEverApp.getInstance().applicationContext))
    }

    override fun configureClient(builder: OkHttpClient.Builder) {
        val cacheDirectory = File(ForEverApp.getInstance().applicationContext.cacheDir, "responses")
        val cacheSize = 10 * 1024 * 1024L // 10 MB
        val cache = Cache(cacheDirectory, cacheSize)
        builder.cache(cache).cookieJar(cookieJar)
    }

    val service by lazy {
        createService(ApiService::class.java, ApiService.BROWSER_API_URL)
    }
}
