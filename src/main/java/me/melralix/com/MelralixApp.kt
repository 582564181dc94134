/*
 * Sets up process-wide services when the application starts. It creates a Saver, then starts
 * AppsFlyer attribution with a listener that only logs the conversion and app-open data it
 * receives. Last, it initializes OneSignal push handling so notifications still show while the app
 * is in focus and the device unsubscribes when notifications are disabled.
 */
package me.melralix.com

import android.util.Log
import androidx.multidex.MultiDexApplication
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.onesignal.OneSignal
import me.melralix.com.caches.Saver

class MelralixApp : MultiDexApplication() {

    private val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    private lateinit var saver: Saver

    /**
     * Runs once per process, before any activity. AppsFlyer is started before OneSignal, and
     * neither of those two methods uses the Saver created first.
     */
    override fun onCreate() {
        super.onCreate()
        saver = Saver(this)
        af_init()
        init_one_signal()
    }

    fun init_one_signal() {
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }

    fun af_init() {
        val conversionDataListener: AppsFlyerConversionListener =
            object : AppsFlyerConversionListener {
                // Attribution values are only written to the debug log, one line per key; nothing
                // here is stored or forwarded.
                override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                    for (attrName in conversionData.keys) {
                        Log.d(
                            "LOG_TAG",
                            "attribute: $attrName = " + conversionData[attrName]
                        )
                    }
                }

                override fun onConversionDataFail(errorMessage: String) {
                    Log.d("LOG_TAG", "error getting conversion data: $errorMessage")
                }

                override fun onAppOpenAttribution(conversionData: Map<String, String>) {
                    for (attrName in conversionData.keys) {
                        Log.d(
                            "LOG_TAG",
                            "attribute: $attrName = " + conversionData[attrName]
                        )
                    }
                }

                override fun onAttributionFailure(errorMessage: String) {
                    Log.d("LOG_TAG", "error onAttributionFailure : $errorMessage")
                }
            }

        // init registers the key and listener and comes before startTracking, which begins
        // reporting this launch.
        AppsFlyerLib.getInstance()
            .init(AF_DEV_KEY, conversionDataListener, applicationContext)
        AppsFlyerLib.getInstance().startTracking(this)
    }

}
