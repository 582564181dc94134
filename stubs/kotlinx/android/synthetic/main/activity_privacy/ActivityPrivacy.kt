// Stand-in for what the Kotlin Android Extensions plugin generates for layout activity_privacy.
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import android.webkit.WebView
import me.melralix.com.R

val Activity.privacy_view: WebView
    get() = findViewById<WebView>(R.id.privacy_view)!!
