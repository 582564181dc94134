/*
 * Runs the app under Robolectric and checks the launch routing, the splash, the web screen and the
 * sign-in screen. Firestore documents, the Facebook deferred link and AppsFlyer conversion data
 * are fed in through system properties, and the routing state is read back through Saver. Each
 * routing test calls launch, and assertOpened then checks the single started activity and the
 * saved fire URL.
 */
package me.melralix.com

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import lal.adhish.gifprogressbar.GifView
import me.melralix.com.caches.Saver
import me.melralix.com.view.Signin
import me.melralix.com.web.WebActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = getApplication()
    private val saver = Saver(app)
    /**
     * This is read on each use, and the UID is kept in preferences, so it stays the same within a
     * test and matches the one the app appended.
     */
    private val uid get() = AppsFlyerLib.getInstance().getAppsFlyerUID(app)
    /**
     * It is lazy so that only the sign-in tests build this activity.
     */
    private val signIn by lazy { buildActivity(Signin::class.java).setup().get() }

    /**
     * System properties outlive each test's app, so without this one test's data would feed the
     * next test's launches.
     */
    @After
    fun clear() = listOf("firestore.data", "facebook.deferred_link", "appsflyer.conversion").forEach { System.clearProperty(it) }

    /**
     * Wraps docs in the tunderc collection of a temp JSON file. With "not json" the file fails to
     * parse, so the query fails.
     */
    private fun firestore(docs: String) = System.setProperty("firestore.data",
        File.createTempFile("firestore", ".json").apply { deleteOnExit(); writeText("""{"tunderc":[$docs]}""") }.path)

    /** Checks the one screen that opened (web with [url], else sign-in) and the saved fire URL. */
    private fun assertOpened(url: String?, fireUrl: String = url ?: "null") {
        val opened = shadowOf(app).nextStartedActivity
        assertEquals((if (url == null) Signin::class.java else WebActivity::class.java).name, opened.component!!.className)
        assertEquals(url, opened.getStringExtra("url"))
        // A second started activity would mean the launch routed twice.
        assertNull(shadowOf(app).nextStartedActivity)
        // With no URL given, the fire URL is expected to be saved as the text "null".
        assertEquals(fireUrl, saver.get_fireurl())
    }

    @Test
    fun appStartLogsConversionDataAndStartsPush() {
        // Set before this second start. The start made while the app was created found no
        // property, which is why the failure line is logged first.
        System.setProperty("appsflyer.conversion", "media_source=fb")
        AppsFlyerLib.getInstance().startTracking(app)
        assertEquals(listOf("error getting conversion data: no conversion data", "attribute: media_source = fb"),
            ShadowLog.getLogsForTag("LOG_TAG").map { it.msg })
        // started is set only by Builder.init, so a non-null value shows the app initialised
        // OneSignal.
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.started!!.displayOption)
        assertTrue(OneSignal.started!!.unsubscribeWhenDisabled)
    }

    @Test
    fun splashShowsGifAndCreatesChannel() {
        val gif = buildActivity(Preload::class.java).setup().get().findViewById<GifView>(R.id.progressBar)!!
        assertEquals(R.drawable.gifka, shadowOf(gif.drawable).createdFromResId)
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("Melralix")
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.lockscreenVisibility)
    }

    @Test
    fun firstLaunchOpensFirestoreUrlWithSourceDeepLinkAndUid() {
        firestore("""{"tunderf":"http://h/?a=1"},{"tunderf":"http://h/2"}""")
        launch()
        // Only the first document's tunderf is used, with &t2= and the UID appended.
        assertOpened("http://h/?a=1&t2=$uid")
        saver.save_fireurl("")
        saver.save_source("&s=1")
        System.setProperty("facebook.deferred_link", "http://x/camp")
        launch()
        // The expected URL puts the saved source "&s=1" and then "camp", from the deep link's
        // path, between the Firestore URL and &t2=uid.
        assertOpened("http://h/?a=1&s=1camp&t2=$uid")
        assertEquals("camp", saver.get_source())
    }

    @Test
    fun firstLaunchWithoutUsableUrlOpensSignInAfterSplash() {
        // These are an empty collection, an empty tunderf, a missing field and an unparsable file,
        // and none of them yields a URL.
        for (docs in listOf("", """{"tunderf":""}""", """{"x":1}""", "not json")) {
            saver.save_fireurl("")
            firestore(docs)
            launch(seconds = 2)
            // Two seconds in, the splash has opened nothing yet. One more second opens sign-in.
            assertNull(docs, shadowOf(app).nextStartedActivity)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A failed lookup is tried again on the next launch.
            assertOpened(null, if (docs == "not json") "" else "null")
        }
    }

    @Test
    fun laterLaunchUsesSavedFireUrlWithoutLookup() {
        firestore("""{"tunderf":"http://other/"}""")
        // The saved URL wins over the different one that Firestore would give.
        saver.save_fireurl("http://saved/")
        launch()
        assertOpened("http://saved/")
        // The text "null" marks an earlier lookup that found nothing, so sign-in opens with no
        // lookup.
        saver.save_fireurl("null")
        launch()
        assertOpened(null)
    }

    /**
     * Port 0 takes a free loopback port with a backlog of one, and the saved fire URL points at it
     * so that the app's request can be caught.
     */
    @Test
    fun laterLaunchOpensEndUrlAndRequestsFireUrl() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
        val fireUrl = "http://127.0.0.1:${server.localPort}/fire"
        saver.save_fireurl(fireUrl)
        saver.save_endurl("http://end/")
        launch()
        // The end URL opens while the fire URL stays saved unchanged.
        assertOpened("http://end/", fireUrl)
        // Without this timeout, accept would block forever if no request came.
        server.soTimeout = 10000
        server.accept().use {
            // The request line is the method, path and version separated by spaces, so the second
            // word is the path.
            assertEquals("/fire", it.getInputStream().bufferedReader().readLine().split(" ")[1])
            // The 204 reply ends the exchange so that the app's request isn't left waiting.
            it.getOutputStream().write("HTTP/1.1 204 No Content\r\n\r\n".toByteArray())
        }
    }

    @Test
    fun webScreenShowsUrlAndSavesFinishedPage() {
        WebActivity.Load(app, "http://h/")
        val opened = shadowOf(app).nextStartedActivity
        val web = buildActivity(WebActivity::class.java, opened).setup().get().findViewById<WebView>(R.id.web_view)!!
        assertEquals("http://h/", shadowOf(web).lastLoadedUrl)
        // Calls the client's callback directly, because no page really loads here.
        shadowOf(web).webViewClient.onPageFinished(web, "http://h/next")
        assertEquals("http://h/next", saver.get_endurl())
    }

    @Test
    fun signInRefusesEmptyNameAndGreetsByName() {
        val name = signIn.findViewById<EditText>(R.id.name)!!
        signIn.findViewById<View>(R.id.sign_in)!!.performClick()
        // No toast must appear while the name is empty.
        assertEquals("Enter your name", name.error)
        assertNull(ShadowToast.getTextOfLatestToast())
        name.setText("Ann")
        signIn.findViewById<View>(R.id.sign_in)!!.performClick()
        assertEquals("Hello, Ann!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyLinkOpensBundledPolicy() {
        signIn.findViewById<View>(R.id.privacy)!!.performClick()
        val opened = shadowOf(signIn).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, opened.component!!.className)
        val policy = buildActivity(PrivacyActivity::class.java, opened).setup().get()
        assertEquals("file:///android_asset/privacy.html", shadowOf(policy.findViewById<WebView>(R.id.privacy_view)).lastLoadedUrl)
        // Throws if the asset is missing, so the loaded URL must point at a real bundled file.
        policy.assets.open("privacy.html").close()
    }
}
