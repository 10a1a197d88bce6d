/*
 * Builds Retrofit services that parse JSON bodies with Gson, over an OkHttp client with basic
 * logging, 10-second timeouts, an API interceptor, subclass settings and a TLS compatibility step.
 */
package com.ellelio.browser.network.api

import app.network.client.http.interceptor.ApiInterceptor
import com.ellelio.browser.network.api.ssl.TlsSocketFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 创建 Retrofit 服务的基类，子类可在 [configureClient] 中补充 OkHttp 配置
 */
abstract class ApiClientBase {

    fun <S> createService(
            serviceClass: Class<S>, baseUrl: String): S {
        // Each call builds a new OkHttpClient, so callers should keep the returned service rather
        // than calling this repeatedly.
        val okClient = buildHttpClient()
        val retrofit = Retrofit.Builder()
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
        return retrofit.create(serviceClass)
    }

    private fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(logging)
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
        builder.addInterceptor(ApiInterceptor())
        // Subclass settings are applied after the shared interceptors and before the TLS step, so
        // cache and cookie options set here are part of the built client.
        configureClient(builder)
        return TlsSocketFactory.applyTlsCompat(builder).build()
    }

    protected abstract fun configureClient(builder: OkHttpClient.Builder)

    companion object {
        private const val TIMEOUT_SECONDS = 5
    }
}
