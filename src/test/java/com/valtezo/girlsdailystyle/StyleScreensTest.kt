/*
 * Checks the girl style and hair style screens against the stub server. Each screen loads its own
 * list, shows the images and opens the full image with its flag. The hair screen's title, banner
 * and error panel are checked as well. checkGrid holds the steps shared by both grids.
 */
package com.valtezo.girlsdailystyle

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.valtezo.girlsdailystyle.activity.GirlStyleActivity
import com.valtezo.girlsdailystyle.activity.HairStyleActivity
import com.valtezo.girlsdailystyle.models.HomeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StyleScreensTest {
    init {
        // Each instance points the proxy back at the stub server, so a port moved by the error
        // test does not carry over.
        StubApi.useServer()
    }

    /** Loads the screen's own list, shows its images, and a tap opens the full image with the screen's flag. */
    private fun checkGrid(activity: Activity, flag: String, imagePrefix: String) {
        val cell = StubApi.loadedGrid(activity, R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // Waits for Glide to put a picture into the first cell.
        StubApi.waitFor { cell.findViewById<ImageView>(R.id.ivFashion).drawable != null }
        cell.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertTrue(intent.getBooleanExtra(flag, false))
        // The prefix shows which endpoint the list came from.
        assertTrue((intent.getSerializableExtra("image_data") as HomeModel).image!!.startsWith(imagePrefix))
    }

    @Test
    fun girlStylesShowTheirGrid() {
        checkGrid(Robolectric.buildActivity(GirlStyleActivity::class.java).setup().get(), "from_style", "girl_")
    }

    @Test
    fun hairStylesShowTheirGridUnderTheirTitle() {
        val activity = Robolectric.buildActivity(HairStyleActivity::class.java).setup().get()
        assertEquals("Hair Styles", activity.findViewById<TextView>(R.id.tvTitle).text)
        // On this screen, the banner container's id is adView.
        assertTrue(activity.findViewById<RelativeLayout>(R.id.adView).getChildAt(0) is AdView)
        checkGrid(activity, "from_hairstyles", "hair_")
    }

    @Test
    fun hairStylesShowTheErrorForABodyThatIsNotJson() {
        val server = StubApi.serverThatIsNotJson()
        // Sends this screen's call to the server whose 200 body is not JSON.
        StubApi.proxyPort(server.address.port)
        val activity = Robolectric.buildActivity(HairStyleActivity::class.java).setup().get()
        StubApi.waitFor { activity.findViewById<View>(R.id.llNoInternetConnection).visibility == View.VISIBLE }
        // A body that isn't JSON gets the something_wrong text, as on the daily grid.
        assertEquals(activity.getString(R.string.something_wrong), activity.findViewById<TextView>(R.id.tvError).text)
        // Stopped at once, with no delay.
        server.stop(0)
    }
}
