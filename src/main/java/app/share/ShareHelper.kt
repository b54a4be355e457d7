/*
 * Views a URL through ACTION_VIEW, adding the new-task flag so a non-activity context can start
 * it.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri

object ShareHelper {
    /** Opens the link in a browser. */
    fun openLink(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
