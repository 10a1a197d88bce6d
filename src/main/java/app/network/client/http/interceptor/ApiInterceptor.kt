package app.network.client.http.interceptor

import com.ellelio.browser.network.api.ApiService
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reads the "baseurlname" header that ApiService puts on a request, drops it, and sends "ucnews"
 * requests to the UC host; other requests keep the base url they were built with.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val name = request.header("baseurlname") ?: return chain.proceed(request)
        val builder = request.newBuilder().removeHeader("baseurlname")
        if (name == "ucnews") {
            val host = ApiService.UC_NEWS_HTTPS_URL.toHttpUrl()
            builder.url(request.url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build())
        }
        return chain.proceed(builder.build())
    }
}
