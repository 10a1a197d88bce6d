/*
 * Declares the Retrofit endpoints. Relative paths resolve against the base URL passed to
 * createService, while @Url methods take a full address at call time.
 */
package com.ellelio.browser.network.api

import com.ellelio.browser.model.bean.KjNewsResponse
import com.ellelio.browser.model.bean.UcNewsData
import com.ellelio.browser.model.bean.UcNewsResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    /**
     * The baseurlname header names the news source the request belongs to. The path itself still
     * resolves against the client's base URL.
     */
    @Headers("baseurlname:ucnews")
    @POST("/openiflow/auth/token")
    suspend fun postAuthToken(
        @Query("app_id") appId: String,
        @Query("app_secret") appSecret: String, ): ResponseBody

    @Headers("baseurlname:ucnews")
    @GET("/openiflow/openapi/v3/channels")
    suspend fun getChannels(@Query("access_token") accessToken: String): ResponseBody

    @Headers("baseurlname:ucnews")
    @GET("/openiflow/openapi/v3/channel/{cid}")
    suspend fun getChannelArticles(
        @Path("cid") cid: String,
        @Query("access_token") access_token: String
    ): UcNewsResponse<UcNewsData>

    @Headers("baseurlname:kjnews")
    @GET("/202109/jiujiu_wap.php")
    suspend fun getKjNewsList(
        @Query("column") column: String,
        @Query("page") page: String,
        @Query("number") number: String,
    ): KjNewsResponse

    /**
     * An absolute statistics URL replaces the base URL entirely, and the raw body is returned
     * without parsing.
     */
    @GET
    suspend fun fetchUcAdClick(@Url url: String): ResponseBody

    @GET
    suspend fun fetchUcAdView(@Url url: String): ResponseBody

    @GET("/getInitConfig")
    suspend fun getInitConfig(
        @Query("channel") channel: String,
        @Query("ver") ver: String,
        @Query("cv") cv: String
    ): ResponseBody

    @GET
    suspend fun fetchUrl(@Url url: String): ResponseBody

    /**
     * Host constants. BROWSER_API_URL is the base URL of ApiClient.service.
     */
    companion object {
        const val BROWSER_API_URL = "http://api.portal.example"
        const val UC_NEWS_HTTPS_URL = "https://open.uczzd.cn"
        const val UC_NEWS_HTTP_URL = "http://open.uczzd.cn"
        const val UC_NEWS_TOKEN_URL = "http://api.partner.example/thirdcallback/ucnewstoken/get"
        const val HTTPS_API_URL = "https://api.service.example"
    }

}
