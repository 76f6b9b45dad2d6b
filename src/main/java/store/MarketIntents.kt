/*
 * Builds a VIEW intent for a market details URI and pairs intents with labels.
 */
package store

import android.content.Intent
import android.net.Uri

object MarketIntents {
    fun marketIntent(pkgName: String, referrer: String?): Intent {
        var senderString = ""
        if (referrer != null) {
            senderString = "&$referrer"
        }
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName$senderString"))
    }

    data class MarketAttempt(val label: String, val intent: Intent)
}
