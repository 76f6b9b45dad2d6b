/*
 * Groups small helpers for the creation screens: a footer shown at the end of a staggered grid, a
 * debug header describing the mock membership, a no-op three-argument callback and a check that
 * classifies failures.
 */
package com.renvozo.belrovio.business.creation

import io.ktor.client.utils.unwrapCancellationException
import app.account.AccountServiceImpl
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.debug.panel.DebugSectionHeader
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.CancellationException
import mocksettings.MockMembershipSettings

internal class DownloadCallback {
    /**
     * Draws full-width, centred 12sp grey text with 14dp of padding above and below.
     */
    @Composable
    fun LazyStaggeredGridItemScope.noMoreItem() {
        Text(
            text = stringResource(R.string.creation_no_more),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp),
            fontSize = 12.sp,
            color = Color(0xFF8E8E93),
            textAlign = TextAlign.Center,
        )
    }

    /**
     * Builds the header context from the mock membership name and the current account, passing
     * both into one formatted string resource.
     */
    @Composable
    fun LazyItemScope.mockMembershipSection() {
        val title = stringResource(R.string.debug_mock_membership_section)
        // Locale.ROOT keeps the lowercasing independent of the device language.
        val membership = MockMembershipSettings.membership.name.lowercase(Locale.ROOT)
        val userId = AccountServiceImpl.getUserId()
        // When the user id is blank, a localized not-logged-in label is shown in place of an empty
        // account.
        val account = if (userId.isBlank()) {
            stringResource(R.string.debug_not_logged_in)
        } else {
            userId
        }
        DebugSectionHeader(
            title,
            stringResource(R.string.debug_mock_membership_context, membership, account),
        )
    }

    /**
     * Accepts any int and two strings and does nothing, for callers that require a callback but
     * have nothing to do.
     */
    val emptyCallback: (Int, String, String) -> Unit = { _, _, _ -> }

    private fun isRetryable(cause: Throwable): Boolean {
        val root = cause.unwrapCancellationException()
        // Timeouts found after unwrapping return false, even when they arrive wrapped in a
        // cancellation; any other failure returns true unless the original cause is itself a
        // CancellationException.
        return when (root) {
            is HttpRequestTimeoutException,
            is ConnectTimeoutException,
            is SocketTimeoutException,
            -> false

            else -> cause !is CancellationException
        }
    }
}
