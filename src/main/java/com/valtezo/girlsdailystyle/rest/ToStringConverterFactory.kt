/*
 * Retrofit converter factory that passes String-typed bodies and parameters through as raw text.
 * Returning null for any other type lets Retrofit try the next registered factory.
 */
package com.valtezo.girlsdailystyle.rest

import java.lang.reflect.Type

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class ToStringConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        if (String::class.java == type) {
            // string() reads the whole body into memory as text.
            return Converter<ResponseBody, String?> { value -> value.string() }
        }
        return null
    }

    override fun stringConverter(
        type: Type?,
        annotations: Array<Annotation?>?,
        retrofit: Retrofit?
    ): Converter<*, String>? {
        if (String::class.java == type) {
            // Identity conversion, so String parameters are used unchanged.
            return Converter<String, String> { value -> value }
        }
        return null
    }

    companion object {
        private val MEDIA_TYPE = "text/plain".toMediaTypeOrNull()
    }
}
