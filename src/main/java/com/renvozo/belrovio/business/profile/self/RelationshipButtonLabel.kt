/*
 * Draws a relationship button's text from a string resource at 12 sp, for use inside the button's
 * row.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

/** Label of the relationship button. */
@Composable
internal fun RowScope.RelationshipButtonLabel(labelRes: Int) {
    Text(
        text = stringResource(labelRes),
        fontSize = 12.sp,
    )
}
