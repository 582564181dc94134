// Stand-in for AndroidX MultiDex's MultiDexApplication (not served here): a plain Application.
package androidx.multidex

import android.app.Application

open class MultiDexApplication : Application()
