/*
 * Sets app-wide defaults once per process: Calligraphy gets a default font, and the mobile ads SDK
 * is started with the app id held in resources.
 */
package com.valtezo.girlsdailystyle

import android.app.Application
import android.content.Context
import com.google.android.gms.ads.MobileAds
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()

        // Views without a fontPath attribute get this default font; layouts can set fontPath on a
        // view to use another file.
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lato_medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())

        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))

    }
}
