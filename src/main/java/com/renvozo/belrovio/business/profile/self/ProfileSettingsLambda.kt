/*
 * Wraps one captured value as a two-argument function that either draws the account security
 * settings row or starts a share. The kind field picks the path on every call. For kind 0 the
 * arguments are taken as a composer and change flags and passed to the composable row. For any
 * other kind they are taken as a share target and its content, and the share goes through the
 * captured activity.
 */
package com.renvozo.belrovio.business.profile.self

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.share.ShareLauncher
import com.renvozo.belrovio.business.share.ShareStatus
import com.renvozo.belrovio.business.share.ShareTarget
import share.ProfileShareContent

// kind 0: account security row content; any other kind: share action for the captured activity.
internal class ProfileSettingsLambda(
    private val captured: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * For this path, captured must be a () -> Unit. Keying remember on it keeps one click lambda
     * across recompositions until the callback changes.
     */
    private val security: @Composable () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val onAccountSecurity = captured as () -> Unit
        SettingsMenuRow(
            title = stringResource(R.string.profile_account_security),
            iconRes = R.drawable.ic_settings_account,
            onClick = remember(onAccountSecurity) { { onAccountSecurity() } },
            false,
        )
    }

    /**
     * With no activity, no request is made and Failed comes back; otherwise the status is whatever
     * ShareLauncher returns.
     */
    private fun share(activity: Activity?, target: ShareTarget, content: ProfileShareContent): ShareStatus {
        return if (activity == null) {
            ShareStatus.Failed
        } else {
            ShareLauncher.createShareRequest(activity, target, content.shareText)
        }
    }

    /**
     * Arguments are cast without checks, so argument types that do not match kind throw
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // A composable lambda is invoked with the composer and change flags it receives.
            @Suppress("UNCHECKED_CAST")
            0 -> (security as (Composer, Int) -> Unit)(p1 as Composer, p2 as Int)
            else -> share(captured as Activity?, p1 as ShareTarget, p2 as ProfileShareContent)
        }
    }
}
