/*
 * Opens the URL passed in the "url" extra in a WebView and saves the URL of each page that
 * finishes loading as the end URL through Saver.
 */
package me.melralix.com.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import me.melralix.com.R
import me.melralix.com.caches.Saver

class WebActivity : AppCompatActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such
         * as the application.
         */
        fun Load(context: Context, url: String) = context.startActivity(
            Intent(context, WebActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val saver = Saver(this)
        val web_view = findViewById<WebView>(R.id.web_view)!!
        // Links stay in this view; later launches reopen the last finished page.
        web_view.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Each finished page overwrites the previous end URL, so only the latest one is
                // kept.
                saver.save_endurl(url)
            }
        })
        // The !! throws if the extra is absent; Load always sets it.
        web_view.loadUrl(intent.getStringExtra("url")!!)
    }
}
