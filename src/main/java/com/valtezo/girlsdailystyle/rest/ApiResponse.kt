/*
 * Callback contract for passing a raw string HTTP response back to a caller.
 */
package com.valtezo.girlsdailystyle.rest

import retrofit2.Response

interface ApiResponse {
    fun onApiResponse(response: Response<String>)
}
