/*
 * Builds and hands out one Retrofit service that fetches any URL as a raw response body. On its
 * first call, getApiService wires in an OkHttp client from createHttpClient. That client logs at
 * level NONE, adds a fixed header to every request and caches responses on disk.
 */
package com.valrevio.news.service

import com.valrevio.news.VCHApplication
import com.valrevio.news.util.AppConfig
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Url

object ApiClient {
    /**
     * Null until the first getApiService call; after that every call returns this same instance.
     */
    private var apiService: ApiService? = null

    fun getApiService():ApiService{
        if (apiService == null) {
            apiService = Retrofit.Builder()
                    .baseUrl(AppConfig.getBaseUrl())
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
        }
        return apiService!!

    }

    interface ApiService {
        @GET
        fun fetchUrl(@Url url: String): Call<ResponseBody>
    }

    private fun createHttpClient(): OkHttpClient {
        // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB cache in the application's cache
        // directory.
        val cache = Cache(VCHApplication.getInstance()?.cacheDir, (10 * 1024 * 1024).toLong())
        val logger = HttpLoggingInterceptor()
        logger.setLevel(HttpLoggingInterceptor.Level.NONE)


        return OkHttpClient.Builder()
                .addInterceptor(logger)
                .addInterceptor(HeaderInterceptor)
                .cache(cache)
                .build()
    }

    private object HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain?): Response? {
            val original = chain?.request()
            // header() replaces any value already set for that name; the name comes from getApiKey
            // and the value from getRssStoreName.
            val request = original?.newBuilder()
                    ?.header(AppConfig.getApiKey(), AppConfig.getRssStoreName())
                    ?.build()
            return chain?.proceed(request)
        }
    }


}
