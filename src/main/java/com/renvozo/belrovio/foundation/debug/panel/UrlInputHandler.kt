/*
 * Stores each URL field edit and clears any error, so a stale message disappears while the user
 * types.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.runtime.MutableState

class UrlInputHandler(
    private val urlState: MutableState<String>,
    private val errorState: MutableState<String?>
) : (String) -> Unit{
    override fun invoke(newValue:  String) {
        urlState.value = newValue
        errorState.value = null
    }
}
