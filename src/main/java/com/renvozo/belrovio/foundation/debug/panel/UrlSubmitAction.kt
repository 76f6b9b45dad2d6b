/*
 * Handles submission of the URL field. The trimmed text is normalized, and a failure sets the
 * format error. Otherwise the normalized URL is written back, and items load only when the
 * validator accepts it. A rejected URL sets rejectedMessage and leaves itemsState as it was.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.net.Uri
import androidx.compose.runtime.MutableState
import java.util.Locale

class UrlSubmitAction(
    private val invalidFormatMessage: String,
    private val validator: (String) -> Boolean,
    private val loadItems: () -> List<DebuggerItem>,
    private val rejectedMessage: String,
    private val urlState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val itemsState: MutableState<List<DebuggerItem>?>,
) : () -> Unit{
    override fun invoke() {
        val normalizedUrl = urlState.value.trim().normalizedHttpUrl()
        if (normalizedUrl == null) {
            errorState.value = invalidFormatMessage
            return
        }

        // Written back before validation, so even a rejected URL is shown in normalized form.
        urlState.value = normalizedUrl
        if (validator.invoke(normalizedUrl)) {
            itemsState.value = loadItems.invoke()
            errorState.value = null
        } else {
            errorState.value = rejectedMessage
        }
    }

    // Accepts only http(s) URLs without whitespace; adds "https://" when no scheme is given and lowercases scheme and host.
    private fun String.normalizedHttpUrl(): String? {
        if (isEmpty() || any { it.isWhitespace() }) return null
        val uri = Uri.parse(if (!urlSchemeRegex.containsMatchIn(this)) "https://$this" else this)
        val scheme = uri.scheme?.lowercase(Locale.US)
        val host = uri.host?.takeIf { it.isNotBlank() } ?: return null
        if (scheme != "http" && scheme != "https") return null
        val authority = uri.encodedAuthority?.replace(host, host.lowercase(Locale.US)) ?: return null
        return uri.buildUpon().scheme(scheme).encodedAuthority(authority).build().toString()
    }
}
