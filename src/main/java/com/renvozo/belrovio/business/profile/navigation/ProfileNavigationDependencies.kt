/*
 * Bundles the navigator, repositories, login guard, share holder and screen callbacks that profile
 * navigation entries read when they draw author and about screens. Entry content classes hold one
 * instance and key their remembered callbacks on its identity, so passing in a new instance
 * rebuilds those callbacks.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import community.model.PostSummary

/**
 * Permission checks and the clipboard flag are functions, so each call reads the current value
 * rather than one fixed when this object was built.
 */
class ProfileNavigationDependencies(
    navigator: BackStackNavigator,
    val loginGuard: SessionLoginHelper,
    val userName: State<String>,
    val selfProfileRepository: SelfProfileRepository,
    val profileRepository: ProfileRepository,
    val profileInteractions: ProfileStore,
    val postInteractions: PostSummaryInteractionCoordinator,
    val profileShareHost: ShareCardHolder,
    val onOpenAuthor: (String, () -> Unit) -> Unit,
    val onOpenPost: (PostSummary, () -> Unit) -> Unit,
    val onOpenAccountSecurity: () -> Unit,
    val onRateApp: () -> Unit,
    val onContactUs: () -> Unit,
    val onOpenPolicy: (PolicyDocument) -> Unit,
    val hasCameraPermission: () -> Boolean,
    val hasStoragePermission: () -> Boolean,
    val isClipboardPermissionEnabled: () -> Boolean,
    val onClipboardPermissionChange: (Boolean) -> Unit,
    val onOpenAppSettings: () -> Unit
) {
    /**
     * The BackStackNavigator is exposed only as a NavigationController, and the entries use only
     * its pop and navigate calls.
     */
    val navigator: NavigationController = navigator
}
