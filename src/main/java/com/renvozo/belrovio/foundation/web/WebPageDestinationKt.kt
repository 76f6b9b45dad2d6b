/*
 * Builds a full-screen white page with an optional title bar stacked above the web screen.
 * Status-bar padding is added only in WITH_STATUS_BAR mode. The bar's back button first walks the
 * web view's own history and falls back to onBack only when there is nothing to go back to. The
 * web screen gets the same state object, so the bar and the screen act on one web view.
 */
package com.renvozo.belrovio.foundation.web

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding

@Composable
internal fun WebPageDestination(
    url: String,
    displayMode: WebDisplayMode,
    pageTitle: String?,
    showLoading: Boolean,
    host: WebHost,
    state: WebScreenState,
    onBack: () -> Unit,
    resumed: Boolean,
    modifier: Modifier,
) {
    val contentModifier =
        modifier
            .fillMaxSize()
            .background(Color.White)
            .then(
                if (displayMode == WebDisplayMode.WITH_STATUS_BAR) Modifier.stableStatusBarsPadding() else Modifier,
            )
    Column(
        modifier = contentModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The bar appears only when the mode shows the status bar and a title is known, so a null
        // title hides it even in that mode.
        if (displayMode == WebDisplayMode.WITH_STATUS_BAR && pageTitle != null) {
            WebNavigationBar(
                title = pageTitle,
                onBack =
                    {
                        if (state.webView?.canGoBack() == true) state.webView?.goBack() else onBack()
                    },
            )
        }
        // weight(1f) gives the web screen all the height left under the bar, or the whole column
        // when no bar is shown. resumed drives its visibility.
        BelrovioWebScreen(
            url = url,
            state = state,
            modifier = Modifier.weight(1f),
            visible = resumed,
            onBackPressed = onBack,
            isCached = showLoading,
            host = host,
        )
    }
}

@Composable
fun WebNavigationBar(
    title: String,
    onBack: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The tap area is 48 by 52 dp, larger than the 24 dp icon, so a back tap need not land on
        // the glyph itself.
        Box(
            modifier = Modifier.size(48.dp, 52.dp).clickable(onClick = onBack),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting it.
            Icon(
                painter = painterResource(R.drawable.ic_sidebar_back),
                contentDescription = stringResource(R.string.common_back),
                tint = Color.Unspecified,
                modifier = Modifier.size(24.dp),
            )
        }
        Spacer(modifier = Modifier.size(8.dp, 1.dp))
        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier.weight(1f),
        )
        // This trailing 48 dp spacer matches the back area's width, and the weighted title fills
        // the space between them.
        Spacer(modifier = Modifier.size(48.dp, 1.dp))
    }
}
