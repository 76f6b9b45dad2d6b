/*
 * Row content that shows a fixed string as a single Text.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class StateMessageLabel(
    private val text: String
) : @Composable (RowScope) -> Unit {
    

    @Composable
    override fun invoke(
        scope: RowScope
    ) {
        Text(text = this@StateMessageLabel.text)
    }
    
}
