/*
 * Checks favourites end to end: toggling on the full image screen, the empty state, and the list's
 * newest-first order. It also checks the list's refresh after a favourite is removed elsewhere,
 * plus DatabaseHelper's insert, update, delete, count and list calls. The tests and the screens
 * all use the app's one favourites database.
 */
package com.valtezo.girlsdailystyle

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.valtezo.girlsdailystyle.activity.FavouriteActivity
import com.valtezo.girlsdailystyle.activity.FullImageStyleActivity
import com.valtezo.girlsdailystyle.dbhelper.DatabaseHelper
import com.valtezo.girlsdailystyle.dbhelper.FavouriteModel
import com.valtezo.girlsdailystyle.models.HomeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    private val db = DatabaseHelper(RuntimeEnvironment.getApplication())
    private val older = "http://images.example/girl_fashion/uploads_girl/daily_1.png"
    private val newer = "http://images.example/girl_fashion/uploads_girl/daily_2.png"

    init {
        StubApi.useServer()
    }

    /** Saves both favourites, the first a day older than the second. */
    private fun saveTwo() {
        db.insertFavourite(older)
        db.insertFavourite(newer)
        // SQLite's datetime has one-second resolution, so both inserts can share a timestamp;
        // backdating the first by a day fixes the newest-first order.
        db.writableDatabase.execSQL("UPDATE favourites SET timestamp = datetime('now', '-1 day') WHERE image_url = ?", arrayOf(older))
    }

    @Test
    fun fullImageTogglesTheFavourite() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FullImageStyleActivity::class.java)
            .putExtra("image_data", HomeModel().apply { image = "girl_1.png" }).putExtra("from_style", true)
        val activity = Robolectric.buildActivity(FullImageStyleActivity::class.java, intent).setup().get()
        val url = "http://girlstyle-api.example/girl_fashion/uploads_girl_style/girl_1.png"
        // Waits for Glide, which loads off the main thread.
        StubApi.waitFor { activity.findViewById<ImageView>(R.id.ivFullImage).drawable != null }
        val toggle = activity.findViewById<Button>(R.id.btnFavourite)
        // Nothing is stored yet, so the button starts in the add state.
        assertEquals(activity.getString(R.string.add_to_favourite), toggle.text)

        toggle.performClick()
        // One tap stores the URL and switches the label to remove.
        assertNotNull(db.getFavouriteByURL(url))
        assertEquals(activity.getString(R.string.remove_from_favourite), toggle.text)
        toggle.performClick()
        // A second tap deletes the row and restores the add label.
        assertNull(db.getFavouriteByURL(url))
        assertEquals(activity.getString(R.string.add_to_favourite), toggle.text)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutFavouritesTheEmptyViewLeadsBack() {
        val activity = Robolectric.buildActivity(FavouriteActivity::class.java).setup().get()
        // With no rows, the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llEmptyView).visibility)
        // Its button just closes the screen.
        activity.findViewById<Button>(R.id.btnAddToFav).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun favouritesListNewestFirstAndShowChangesOnReturn() {
        saveTwo()
        val controller = Robolectric.buildActivity(FavouriteActivity::class.java).setup()
        val activity = controller.get()
        // Waits until both saved rows appear as cells.
        val list = StubApi.loadedGrid(activity, R.id.rvFavourite, 2)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llEmptyView).visibility)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The list passes its own flag with a FavouriteModel, not a HomeModel.
        assertTrue(opened.getBooleanExtra("from_favourite", false))
        // Position 0 holds the newer favourite.
        assertEquals(newer, (opened.getSerializableExtra("image_data") as FavouriteModel).favImageUrl)

        // Paused as if the full image screen were on top; the tap there removes the newer
        // favourite.
        controller.pause()
        val fullImage = Robolectric.buildActivity(FullImageStyleActivity::class.java, opened).setup().get()
        fullImage.findViewById<Button>(R.id.btnFavourite).performClick()
        // Resuming must reload the list, which then holds one row.
        controller.resume()
        StubApi.waitFor { list.adapter!!.itemCount == 1 }
        // Only the older favourite is left.
        assertEquals(older, db.allFavItems.single().favImageUrl)
    }

    @Test
    fun storeKeepsFavourites() {
        saveTwo()
        // Two rows, listed newest first.
        assertEquals(2, db.favouriteCounts)
        assertEquals(listOf(newer, older), db.allFavItems.map { it.favImageUrl })

        val saved = db.getFavouriteByURL(older)!!
        saved.favImageUrl = "http://images.example/girl_fashion/uploads_girl/daily_3.png"
        // updateFavourite returns the number of rows changed, here the one row of saved.
        assertEquals(1, db.updateFavourite(saved))
        // The old URL no longer matches any row.
        assertNull(db.getFavouriteByURL(older))

        // Deletes using the model found under the new URL.
        db.deleteFromFavourite(db.getFavouriteByURL(saved.favImageUrl!!)!!)
        assertEquals(listOf(newer), db.allFavItems.map { it.favImageUrl })
        assertEquals(1, db.favouriteCounts)
    }
}
