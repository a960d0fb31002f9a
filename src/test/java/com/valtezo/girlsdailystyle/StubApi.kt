package com.valtezo.girlsdailystyle

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.time.Duration

/** Starts the stub server in stubs/server once and points the JVM's HTTP proxy at it. */
object StubApi {
    val port: Int by lazy { StubServer.start(0, Path.of("stubs/server/data")).address.port }

    fun useServer() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
    }

    /** Runs the main looper until the condition holds, while replies arrive from other threads. */
    fun waitFor(condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }

    /** The grid with the given id once it shows its items (the three of a stub list). */
    fun loadedGrid(activity: Activity, id: Int, items: Int = 3): RecyclerView = activity.findViewById<RecyclerView>(id).also { grid ->
        waitFor { grid.adapter != null && grid.childCount == items }
    }
}
