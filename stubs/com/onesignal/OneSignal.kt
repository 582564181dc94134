// Stand-in for the OneSignal SDK (push, not rebuilt): keeps the last init's options; reaches no server.
package com.onesignal

import android.content.Context

object OneSignal {

    var started: Builder? = null

    enum class OSInFocusDisplayOption { Notification }

    fun startInit(context: Context) = Builder()

    class Builder {
        var displayOption: OSInFocusDisplayOption? = null
        var unsubscribeWhenDisabled = false

        fun inFocusDisplaying(option: OSInFocusDisplayOption) = apply { displayOption = option }

        fun unsubscribeWhenNotificationsAreDisabled(set: Boolean) = apply { unsubscribeWhenDisabled = set }

        fun init() { started = this }
    }
}
