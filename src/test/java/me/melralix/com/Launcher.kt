package me.melralix.com

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.webkit.WebView
import java.time.Duration
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/** Launches Preload as the launcher does and runs the main looper for [seconds]. */
fun launch(seconds: Long = 4) {
    buildActivity(Preload::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

/** The app's start, no test: prints the screen that each launch opened and its URL. */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun start() = repeat(Integer.getInteger("launches", 1)) {
        launch()
        val opened = shadowOf(getApplication()).nextStartedActivity
        val screen = Class.forName(opened.component!!.className).asSubclass(Activity::class.java)
        val web = buildActivity(screen, opened).setup().get().findViewById<WebView?>(R.id.web_view)
        val url = web?.let { shadowOf(it).lastLoadedUrl }
        // As a device's WebView would, report the page loaded.
        web?.let { shadowOf(it).webViewClient.onPageFinished(it, url) }
        println("launch ${it + 1}: ${screen.name} ${url ?: ""}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) = JUnitCore.main(Launcher::class.java.name)
    }
}
