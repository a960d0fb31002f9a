/*
 * Checks the dashboard. Each card must start its own screen, and the banner ad must sit in its
 * container. The two menu items must open the store, falling back to the web page when nothing can
 * take the store link.
 */
package com.valtezo.girlsdailystyle

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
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
class DashboardTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh dashboard.
     */
    private val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    @Test
    fun cardsOpenTheirScreensAndTheBannerIsPlaced() {
        // The banner is added as the first child of the ad_view container.
        assertTrue(dashboard.findViewById<RelativeLayout>(R.id.ad_view).getChildAt(0) is AdView)
        mapOf(R.id.cardMensStyle to GirlStyleActivity::class.java, R.id.cardDailyGrids to DailyGridsActivity::class.java,
            R.id.cardHairStyles to HairStyleActivity::class.java, R.id.cardMyFavourites to FavouriteActivity::class.java)
            .forEach { (card, screen) ->
                dashboard.findViewById<View>(card).performClick()
                // nextStartedActivity consumes the intent, so each card's intent is checked on its
                // own.
                assertEquals(screen.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
            }
    }

    @Test
    fun menuOpensTheStore() {
        // With activity checks off, the first intent started is the store-scheme one.
        assertEquals("market://search?q=pub:SampleDevStudio", openedBy(R.id.menu_moreapps))
        assertEquals("market://details?id=com.valtezo.girlsdailystyle", openedBy(R.id.menu_rate))
    }

    @Test
    fun menuFallsBackToTheWebWithoutAStoreApp() {
        val app = RuntimeEnvironment.getApplication()
        // From here on, startActivity only succeeds for intents that some registered activity can
        // resolve.
        shadowOf(app).checkActivities(true)
        val browser = ComponentName("com.example.browser", "Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // This browser handles plain http views, but nothing handles the store scheme, so both
        // items must fall back.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("http"); addCategory(Intent.CATEGORY_DEFAULT) })
        // Both items fall back to the same web page, the app's own store listing.
        val web = "http://play.google.com/store/apps/details?id=com.valtezo.girlsdailystyle"
        assertEquals(web, openedBy(R.id.menu_moreapps))
        assertEquals(web, openedBy(R.id.menu_rate))
    }

    private fun openedBy(item: Int): String {
        shadowOf(dashboard).clickMenuItem(item)
        return shadowOf(dashboard).nextStartedActivity.dataString!!
    }
}
