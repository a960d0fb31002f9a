/*
 * Drives the daily grid screen against the stub server, covering loading, spacing, refresh, taps,
 * long presses, the offline panel and the error paths. Each test builds the activity through its
 * full lifecycle. It then waits with StubApi until replies from the network thread reach the grid.
 * Because the grid is shuffled, tests read its order back by tapping cells and reading each intent
 * the taps start.
 */
package com.valtezo.girlsdailystyle

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valtezo.girlsdailystyle.activity.DailyGridsActivity
import com.valtezo.girlsdailystyle.activity.FullImageStyleActivity
import com.valtezo.girlsdailystyle.customviews.BlurDialogFragment
import com.valtezo.girlsdailystyle.models.HomeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class DailyGridsTest {
    /**
     * Taken once per test instance, so the offline test can restore the original network after
     * clearing it.
     */
    private val connectivity = RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    init {
        // Each test instance points the HTTP proxy back at the stub server, undoing any port an
        // earlier test moved it to.
        StubApi.useServer()
    }

    private fun open() = Robolectric.buildActivity(DailyGridsActivity::class.java).setup().get()

    private fun DailyGridsActivity.grid() = findViewById<RecyclerView>(R.id.recycler_view)

    private fun DailyGridsActivity.loaded() = also { StubApi.loadedGrid(this, R.id.recycler_view) }

    private fun DailyGridsActivity.panel() = findViewById<View>(R.id.llNoInternetConnection)

    /**
     * Taps each of the first three cells and reads the HomeModel passed on; nextStartedActivity
     * consumes each intent, so every tap's intent is read once.
     */
    private fun DailyGridsActivity.shownImages() = (0 until 3).map {
        grid().findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        (shadowOf(this).nextStartedActivity.getSerializableExtra("image_data") as HomeModel).image!!
    }

    @Test
    fun loadsTheShuffledGridAndRefreshes() {
        val activity = open().loaded()
        assertEquals(2, (activity.grid().layoutManager as GridLayoutManager).spanCount)
        // Sorted because the grid shuffles; each of the three stub items must appear exactly once.
        assertEquals(listOf("daily_1.png", "daily_2.png", "daily_3.png"), activity.shownImages().sorted())
        // Gaps of _3sdp between the columns and between the rows.
        val cells = (0 until 3).map { activity.grid().getChildAt(it) }
        // The gap between two views is the sum of both neighbours' offsets, so columns 0 and 1,
        // and rows 0 and 1, must each add up to one _3sdp.
        val gap = activity.resources.getDimension(R.dimen._3sdp).toInt()
        assertEquals(listOf(gap, gap), listOf(cells[1].left - cells[0].right, cells[2].top - cells[0].bottom))

        val before = activity.grid().adapter
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called as a swipe would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A finished refresh shows up as a new adapter object, not just new data.
        StubApi.waitFor { activity.grid().adapter !== before }
        // The spinner must be off once the new list is in.
        assertTrue(!refresh.isRefreshing)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOpensTheFullImageOfThatCell() {
        val activity = open().loaded()
        activity.grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Read before shownImages, whose own taps queue further intents.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullImageStyleActivity::class.java.name, intent.component!!.className)
        // FullImageStyleActivity checks neither of its named flags for this one, so it falls to
        // its last base URL.
        assertTrue(intent.getBooleanExtra("from_stylegrid", false))
        // Cell 1's image, read back through the same tap path.
        assertEquals(activity.shownImages()[1], (intent.getSerializableExtra("image_data") as HomeModel).image)
    }

    @Test
    fun longPressShowsTheBlurDialogUntilTheFingerLifts() {
        val activity = open().loaded()
        val cell = activity.grid().findViewHolderForAdapterPosition(0)!!.itemView
        cell.performLongClick()
        StubApi.waitFor { activity.fragmentManager.findFragmentByTag("blur_sample") != null }
        // The dialog is found by its tag in the framework fragment manager, not the support one.
        val dialog = activity.fragmentManager.findFragmentByTag("blur_sample") as BlurDialogFragment
        // The dialog gets the full URL: the base with no screen folder, plus the cell's file name.
        assertEquals("http://images.example/girl_fashion/uploads_girl/" + activity.shownImages()[0],
            dialog.arguments.getString(BlurDialogFragment.BUNDLE_IMAGE_URL))
        assertTrue(dialog.dialog.isShowing)
        // The preview image is sized to _300sdp.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen._300sdp),
            dialog.dialog.findViewById<ImageView>(R.id.ivDialogImage).height)

        val now = SystemClock.uptimeMillis()
        // Lifting the finger on the same cell must remove the dialog; the touch reaches the
        // screen's listener through the cell.
        cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        StubApi.waitFor { activity.fragmentManager.findFragmentByTag("blur_sample") == null }
    }

    @Test
    fun offlineShowsTheRetryPanelAndATapRetriesOnceOnline() {
        // With no active network, the connectivity check reports offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = open()
        assertEquals(View.VISIBLE, activity.panel().visibility)
        assertEquals(activity.getString(R.string.no_internet_connection_tap), activity.findViewById<TextView>(R.id.tvError).text)
        assertTrue(snackbarShows(activity, R.string.no_internet_connection))

        // A tap while still offline leaves the panel up.
        activity.panel().performClick()
        assertEquals(View.VISIBLE, activity.panel().visibility)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Once online, a tap hides the panel and the grid loads.
        activity.panel().performClick()
        assertEquals(View.GONE, activity.panel().visibility)
        activity.loaded()
    }

    @Test
    fun failedCallsAndBadBodiesShowTheErrorPanel() {
        // A server whose replies aren't JSON, then nothing at all on port 1.
        fun openShowingTheError() = open().also { activity ->
            StubApi.waitFor { activity.panel().visibility == View.VISIBLE }
            // Both failures show the same panel text; only the snackbar differs.
            assertEquals(activity.getString(R.string.something_wrong), activity.findViewById<TextView>(R.id.tvError).text)
        }
        val server = StubApi.serverThatIsNotJson()
        // All HTTP goes through the proxy, so moving its port sends the next call to this server.
        StubApi.proxyPort(server.address.port)
        // A body that isn't JSON leaves no adapter set.
        assertNull(openShowingTheError().grid().adapter)
        server.stop(0)

        // Nothing listens on port 1, so the connection itself fails.
        StubApi.proxyPort(1)
        assertTrue(snackbarShows(openShowingTheError(), R.string.connection_error))
    }

    @Test
    fun aStatusOtherThanOneKeepsTheGrid() {
        val activity = open().loaded()
        val shown = activity.grid().adapter
        // Called directly with a reply whose StatusCode is 0 and whose list is empty.
        activity.onApiResponse(Response.success("{\"StatusCode\":0,\"Response\":[]}"))
        // The same adapter object means such a reply changes nothing on screen.
        assertSame(shown, activity.grid().adapter)
    }

    private fun snackbarShows(activity: DailyGridsActivity, text: Int): Boolean {
        // Collects the text of every TextView under the given view, walking groups depth first.
        fun texts(view: View): List<CharSequence> = when (view) {
            is TextView -> listOf(view.text)
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The search starts at the coordinator, where the snackbar is expected to appear.
        return activity.getString(text) in texts(activity.findViewById(R.id.coordinatorLayout)).map { it.toString() }
    }
}
