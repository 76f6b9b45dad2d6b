/*
 * Draws a single list row holding a progress spinner: a full-width 48dp box centers a 22dp
 * circular indicator in accentColor with a 2dp stroke, and invoke casts the stored composable to
 * its (Composer, Int) form and runs it with the composer and Int it receives.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class LoadingIndicatorItem : (Any?, Any?, Any?) -> Any? {
    private val content: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().height(48.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(22.dp), accentColor, 2.dp)
        }
    }

    /** The lambda runs as a (Composer, Int) function, with the composer it is handed. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        (content as (Composer, Int) -> Unit)(second as Composer, third as Int)
        // The first argument is ignored and Unit is always returned.
        return Unit
    }
}
