/*
 * Starts the app's entry screen and checks three things: the font setup, the quote it shows, and
 * when it hands over to the dashboard.
 */
package com.valtezo.girlsdailystyle

import android.os.Looper
import androidx.appcompat.widget.AppCompatTextView
import com.valtezo.girlsdailystyle.activity.DashboardActivity
import com.valtezo.girlsdailystyle.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashShowsAQuoteThenOpensTheDashboard() {
        // The default font must be configured and its asset must exist, or open throws.
        assertEquals("fonts/lato_medium.ttf", CalligraphyConfig.get().fontPath)
        RuntimeEnvironment.getApplication().assets.open("fonts/lato_medium.ttf").close()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val quote = splash.findViewById<AppCompatTextView>(R.id.tvSlogan).text.toString()
        assertTrue(quote, quote.contains(" \u2014 "))

        // Nothing has started after 1900 ms of looper time, but something has by 2000 ms, so the
        // hand-off falls within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(DashboardActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // The splash finishes, so it is not left behind the dashboard.
        assertTrue(splash.isFinishing)
    }
}
