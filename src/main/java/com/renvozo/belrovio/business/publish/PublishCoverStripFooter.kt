/*
 * Supplies the trailing cell of a cover strip: an add-cover card whose visibility and click
 * handler come straight from the constructor.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.candidate.CreationSummary

class PublishCoverStripFooter(
    val items: List<CreationSummary>,
    val visible: Boolean,
    val onClick: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        AddCoverCard(visible = visible, onClick = onClick)
    }

}
