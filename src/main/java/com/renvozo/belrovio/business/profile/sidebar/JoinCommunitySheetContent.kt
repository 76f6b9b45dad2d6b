/*
 * Fills a bottom sheet's column with a centered row of two share buttons, each with its own title
 * and color. Each button's click is a remembered action that receives the context, the share URI
 * and the share text. Those three values are the only inputs, and they are also the remember keys
 * for both actions.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.library.account.activity.screen.fragment.MultiActionFunction
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.navigation.NavigationActionRunner

/**
 * Plain holder for the values the two share actions need; invoke only lays out the row and wires
 * up the callbacks.
 */
class JoinCommunitySheetContent(
    val context: Context,
    val shareUri: Uri,
    val shareText: String
) : Function3<ColumnScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        p1: ColumnScope,
        p2: Composer,
        p3: Int
    ) {
        // The row is drawn unless p3 reports unchanged inputs and skipping is allowed; otherwise
        // the group is skipped.
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2095426651,
                    p3,
                    -1,
                    "com.renvozo.belrovio.business.profile.sidebar.JoinCommunityScreen.<anonymous>.<anonymous> (SidebarScreens.kt:672)"
                )
            }
            // The height is fixed at 121dp and the navigation-bar inset and the padding are taken
            // inside it: with no inset, 121 - 28 - 8 leaves 85dp for the buttons.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(121.dp)
                    .navigationBarsPadding()
                    .padding(
                        top = 28.dp,
                        bottom = 8.dp
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Built by MultiActionFunction with the same three inputs as the second button,
                // but under a different action type.
                SharePlatformButton(
                    title = stringResource(R.string.sidebar_community_share_wechat),
                    color = Color(4278698336L),
                    onClick = remember(context, shareUri, shareText) {
                        MultiActionFunction(context, 4, shareUri, shareText)
                    }
                )
                // With the row centered, this fixed gap places the pair symmetrically around the
                // middle.
                Spacer(modifier = Modifier.width(20.dp))
                // Uses NavigationActionRunner rather than MultiActionFunction, remembered on the
                // same three keys.
                SharePlatformButton(
                    title = stringResource(R.string.sidebar_community_share_qq),
                    color = Color(4279416821L),
                    onClick = remember(context, shareUri, shareText) {
                        NavigationActionRunner(context, 2, shareUri, shareText)
                    }
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p2.skipToGroupEnd()
        }
    }
}
