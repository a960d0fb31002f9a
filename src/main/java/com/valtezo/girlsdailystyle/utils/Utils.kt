package com.valtezo.girlsdailystyle.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

object Utils {
    /**
     * True when the device has an active network that is connected.
     */
    fun isConnectedToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun logE(tag: String, message: String) {
        Log.e(tag, message)
    }
}
