package com.valtezo.girlsdailystyle

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.valtezo.girlsdailystyle.rest.RESTClient
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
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

    /** Points the proxy at another port; pooled connections go first. */
    fun proxyPort(port: Int) {
        System.setProperty("http.proxyPort", port.toString())
        (RESTClient::class.java.getDeclaredField("httpClient").apply { isAccessible = true }.get(null) as OkHttpClient?)
            ?.connectionPool?.evictAll()
    }

    /** A server whose replies are a 200 with a body that isn't JSON. */
    fun serverThatIsNotJson(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            it.responseHeaders.add("Connection", "close") // so no later test reuses the connection
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write("<html>maintenance</html>".toByteArray()) }
        }
        start()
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
