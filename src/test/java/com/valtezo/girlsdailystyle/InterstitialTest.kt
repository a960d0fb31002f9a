/*
 * Checks each screen's ad counter, kept in the app's shared preferences under its own key. Opening
 * a screen one short of the key's last count only raises the counter. Opening at the last count
 * loads an interstitial and resets the key to 0. DashboardActivity and FavouriteActivity share a
 * key. For example, DailyGridsActivity opened at 7 stores 8 and loads nothing, while at 8 it loads
 * an ad and stores 0.
 */
package com.valtezo.girlsdailystyle

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.InterstitialAd
import com.valtezo.girlsdailystyle.activity.DailyGridsActivity
import com.valtezo.girlsdailystyle.activity.DashboardActivity
import com.valtezo.girlsdailystyle.activity.FavouriteActivity
import com.valtezo.girlsdailystyle.activity.GirlStyleActivity
import com.valtezo.girlsdailystyle.activity.HairStyleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)

    init {
        StubApi.useServer()
    }

    /** Opens the screen with its counter at [count]; true when it loaded an interstitial. */
    private fun open(screen: Class<out Activity>, key: String, count: Int): Boolean {
        // commit writes at once, so onCreate reads the new count.
        preferences.edit().putInt(key, count).commit()
        val activity = Robolectric.buildActivity(screen).setup().get()
        // Runs queued main-thread work, such as the ad load's callbacks, before isLoaded is read.
        shadowOf(Looper.getMainLooper()).idle()
        val field = screen.getDeclaredField("mInterstitialAd").apply { isAccessible = true }
        // mInterstitialAd is private; a screen that never made one counts as not loaded.
        return (field.get(activity) as InterstitialAd?)?.isLoaded == true
    }

    @Test
    fun eachCounterLoadsAnAdOnItsLastCountAndResets() {
        listOf(Triple(DailyGridsActivity::class.java, "grid_ads_counter", 8),
            Triple(HairStyleActivity::class.java, "hairstyle_ads_counter", 8),
            Triple(GirlStyleActivity::class.java, "style_ads_counter", 10),
            Triple(FavouriteActivity::class.java, "fav_ads_counter", 10),
            Triple(DashboardActivity::class.java, "fav_ads_counter", 10)).forEach { (screen, key, last) ->
            assertTrue(screen.simpleName, !open(screen, key, last - 1))
            assertEquals(last, preferences.getInt(key, -1))
            assertTrue(screen.simpleName, open(screen, key, last))
            assertEquals(0, preferences.getInt(key, -1))
        }
    }
}
