package com.renvozo.belrovio.business.share

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.renvozo.belrovio.business.profile.author.ProfileActionLambda
import kotlinx.coroutines.CoroutineScope

/** The profile share actions of the main shell, kept for the current page and scope. */
@Composable
fun rememberProfileShareHost(scope: CoroutineScope): ShareCardHolder {
    val activity = LocalActivity.current
    return remember(activity, scope) { ShareCardHolder(ProfileShareInvoker(scope), ProfileActionLambda(activity, 1)) }
}
