/*
 * Video lifecycle listener that AdManager attaches to native ads; it only calls super.
 */
package app.ads

import com.google.android.gms.ads.VideoController

class VideoEndCallback : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
