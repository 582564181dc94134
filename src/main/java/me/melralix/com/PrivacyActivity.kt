/*
 * Shows the privacy page bundled in the app's assets in a WebView. The default WebViewClient keeps
 * link navigation inside the view, and zoom controls are hidden.
 */
package me.melralix.com

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        privacy_view.setWebChromeClient(WebChromeClient())
        privacy_view.setWebViewClient(WebViewClient())
        privacy_view.settings.setDisplayZoomControls(false)
        privacy_view.loadUrl("file:///android_asset/privacy.html")
    }


}
