/*
 * Shows a tab's message text inside a column. Every tab except the published one also gets a login
 * or register button below the text.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.asString

@Composable
internal fun ColumnScope.ProfileMessageContent(
    viewModel: SelfProfileTabState,
    tab: SelfProfileTab,
    onAction: () -> Unit,
) {
    // A null error renders as empty text; the Text is still shown rather than hidden.
    Text(
        text = viewModel.error?.asString().orEmpty(),
        color = NewAppTheme.colors.contentSecondary,
        fontSize = 13.sp,
    )
    // The published tab shows only the message. Other tabs add a 12 dp gap and a button that calls
    // onAction.
    if (tab != SelfProfileTab.PUBLISHED) {
        Spacer(Modifier.height(12.dp))
        Button(onClick = onAction) {
            Text(stringResource(R.string.profile_login_or_register))
        }
    }
}
