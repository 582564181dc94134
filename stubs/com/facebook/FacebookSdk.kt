// Stand-in for the Facebook SDK (a deep-link and ad service, not rebuilt): nothing to set up.
package com.facebook

object FacebookSdk {

    fun setAutoInitEnabled(flag: Boolean) {}

    fun fullyInitialize() {}
}
