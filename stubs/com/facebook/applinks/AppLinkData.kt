// Stand-in for the Facebook SDK's deferred app links (not rebuilt): the deferred link is the
// system property facebook.deferred_link, if set.
package com.facebook.applinks

import android.content.Context
import android.net.Uri

class AppLinkData(val targetUri: Uri?) {

    interface CompletionHandler {
        fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?)
    }

    companion object {
        fun fetchDeferredAppLinkData(context: Context, handler: CompletionHandler) =
            handler.onDeferredAppLinkDataFetched(System.getProperty("facebook.deferred_link")?.let { AppLinkData(Uri.parse(it)) })
    }
}
