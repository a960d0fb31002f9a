/*
 * Lazily builds one Retrofit-backed ApiService and hands the same instance to every later caller.
 * On first use, getInstance creates it with an OkHttpClient from getHttpClient that has 60-second
 * connect, read and write timeouts.
 */
package com.valtezo.girlsdailystyle.rest

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RESTClient {

    companion object {
        private var baseApiService: ApiService? = null
        private const val TIME = 60
        private lateinit var httpClient: OkHttpClient

        private fun getHttpClient(): OkHttpClient {
            httpClient = OkHttpClient().newBuilder()
                .connectTimeout(TIME.toLong(), TimeUnit.SECONDS)
                .readTimeout(TIME.toLong(), TimeUnit.SECONDS)
                .writeTimeout(TIME.toLong(), TimeUnit.SECONDS)
                .build();
            return httpClient
        }

        fun getInstance(): ApiService {
            if (baseApiService == null) {
                // Converter order matters here: Retrofit asks factories in the order they were
                // added, so String return types are read as plain text before Gson is consulted.
                baseApiService = Retrofit.Builder()
                    .baseUrl("http://api.example/girl_fashion/api/")
                    .addConverterFactory(ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getHttpClient())
                    .build()
                    .create(ApiService::class.java)
            }
            return baseApiService!!
        }
    }

}
