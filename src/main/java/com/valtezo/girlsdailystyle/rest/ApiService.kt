/*
 * Retrofit GET endpoint declarations, each returning the unparsed response body as a String call.
 */
package com.valtezo.girlsdailystyle.rest

import retrofit2.Call
import retrofit2.http.GET

interface ApiService {
    @GET("getImage")
    fun callGetDailyStyles(): Call<String>

    @GET("getHairStyleImage")
    fun callGetHairStyles(): Call<String>

    @GET("getGirlStyle")
    fun callGetGirlStyles(): Call<String>
}
