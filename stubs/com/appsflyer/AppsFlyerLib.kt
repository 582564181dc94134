// Stand-in for the AppsFlyer SDK (attribution, not rebuilt): the conversion data is the system
// property appsflyer.conversion, "key=value,key=value"; the UID is made once per install.
package com.appsflyer

import android.app.Application
import android.content.Context
import java.util.UUID

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(conversionData: Map<String, Any>)
    fun onConversionDataFail(errorMessage: String)
    fun onAppOpenAttribution(conversionData: Map<String, String>)
    fun onAttributionFailure(errorMessage: String)
}

class AppsFlyerLib private constructor() {

    private lateinit var listener: AppsFlyerConversionListener

    /**
     * The key and context are ignored in this stub, unlike the real SDK, which uses the key to
     * identify the app to its servers.
     */
    fun init(key: String, listener: AppsFlyerConversionListener, context: Context) = apply { this.listener = listener }

    fun startTracking(application: Application) {
        val data = System.getProperty("appsflyer.conversion")
            ?: return listener.onConversionDataFail("no conversion data")
        listener.onConversionDataSuccess(data.split(",").associate { it.substringBefore("=") to it.substringAfter("=") })
    }

    fun getAppsFlyerUID(context: Context): String {
        val prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE)
        return prefs.getString("uid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("uid", it).apply() }
    }

    companion object {
        private val instance = AppsFlyerLib()
        fun getInstance() = instance
    }
}
