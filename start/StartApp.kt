/*
 * Runs the app under Robolectric as one test: after StubApi.useServer, it builds SplashActivity,
 * advances the main looper two seconds so the splash starts its next screen, and builds that
 * screen from the recorded intent. After one more second of queued work, it prints each shown,
 * non-empty text and saves the drawn window as a PNG.
 */
package com.valtezo.girlsdailystyle

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valtezo.girlsdailystyle.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (mvn -Pstart test): Robolectric hosts the app. Starts the stub server, launches
 * SplashActivity, lets the 2 s splash hand over, then prints and saves (target/start.png) the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StubApi.useServer()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        // Robolectric only records the intent the splash started, so the named class is loaded and
        // built here with that same intent, which keeps its extras.
        val screen = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(screen, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        println("Showing: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("  $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start.png")
    }

    /**
     * Walks depth first in child order; a hidden view drops its whole subtree, and TextView
     * subclasses such as Button count as text.
     */
    private fun texts(view: View): List<CharSequence> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
