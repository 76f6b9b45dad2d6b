/*
 * Emits a fixed 14 dp vertical gap; its LazyItemScope receiver limits calls to inside lazy list
 * items.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun LazyItemScope.SpacerItemContent() {
    Spacer(Modifier.height(14.dp))
}
