package com.renvozo.belrovio.business.main.navigation

import app.account.LoginRequester
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import com.renvozo.belrovio.business.main.MainQuickActionState

@Composable
fun AppQuickActionEffect(
    coordinator: AppCreationCoordinator,
    activity: Activity?,
    loginGate: LoginRequester
) {
    // A fresh identity per composition, so the disposer clears the shared handle and listener only
    // if no newer effect has replaced them.
    val owner = remember { Any() }
    DisposableEffect(owner, coordinator, activity, loginGate) {
        MainQuickActionState.quickActionHandle = owner
        MainQuickActionState.quickActionListener = AuthenticatedQuickActionHandler(coordinator)
        QuickActionDisposer(owner, activity, loginGate)
    }
}
