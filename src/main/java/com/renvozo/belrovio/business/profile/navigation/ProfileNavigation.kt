package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.renvozo.belrovio.business.main.AboutBelrovio
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.ProfileRelationships
import com.renvozo.belrovio.business.main.ProfileSettings
import com.renvozo.belrovio.business.main.SystemPermissions
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.self.RelationshipsScreen
import com.renvozo.belrovio.business.profile.self.SettingsScreen
import com.renvozo.belrovio.business.profile.self.SystemPermissionsScreen

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.EntryProviderScope

/**
 * Registers the profile overlay destinations. Each one builds its key from route.toString()
 * through a mapper object and has empty metadata.
 */
internal fun EntryProviderScope<NavKey>.profileOverlayEntries(
    dependencies: ProfileNavigationDependencies,
) {
    // The key comes from the route's toString(), so two routes with equal text share one entry
    // key.
    composable(
        destination = ProfileRelationships::class,
        keyOf = OverlayRouteKeyMapper,
        metadata = { emptyMap() },
    ) { route ->
        RelationshipsScreen(
            accountId = route.accountId,
            isCurrentUser = route.accountId == dependencies.userName.value,
            initialTab =
                if (route.showFollowers) {
                    // showFollowers true opens on FOLLOWERS.
                    SelfRelationshipTab.FOLLOWERS
                } else {
                    // false, the other case, opens on FOLLOWING.
                    SelfRelationshipTab.FOLLOWING
                },
            repository = dependencies.selfProfileRepository,
            onBack = dependencies.navigator::pop,
            onOpenAuthor = dependencies.onOpenAuthor,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
        )
    }
    composable(
        destination = ProfileSettings::class,
        keyOf = RootRouteKeyMapper,
        metadata = { emptyMap() },
    ) {
        // Agreement and privacy are wrapped in lambdas, and the other callbacks are passed
        // directly.
        SettingsScreen(
            modifier = Modifier.fillMaxSize().background(Color.White),
            onBack = dependencies.navigator::pop,
            onOpenAccountSecurity = dependencies.onOpenAccountSecurity,
            onOpenAgreement = { dependencies.onOpenAgreement() },
            onOpenPrivacy = { dependencies.onOpenPrivacy() },
            onRateApp = dependencies.onRateApp,
            onContactUs = dependencies.onContactUs,
            contactQq = dependencies.contactQq,
        )
    }
    composable(
        destination = SystemPermissions::class,
        keyOf = FeedRouteKeyMapper,
        metadata = { emptyMap() },
    ) {
        // This screen only gets fillMaxSize, with no white background like the entries above.
        SystemPermissionsScreen(
            modifier = Modifier.fillMaxSize(),
            hasCameraPermission = dependencies.hasCameraPermission,
            hasStoragePermission = dependencies.hasStoragePermission,
            hasClipboardPermission = dependencies.isClipboardPermissionEnabled,
            onBack = dependencies.navigator::pop,
            onRefresh = { dependencies.onRefreshPermissions() },
            onOpenAppSettings = dependencies.onOpenAppSettings,
            onClipboardPermissionChange = dependencies.onClipboardPermissionChange,
        )
    }
    // Content is a class instance, not a trailing lambda, so it carries dependencies without
    // capturing locals.
    composable(
        destination = AboutBelrovio::class,
        keyOf = MainRouteKeyMapper,
        metadata = { emptyMap() },
        content = ProfileOverlayEntryContent(dependencies),
    )
    composable(
        destination = CommunityAuthorProfile::class,
        keyOf = NavRouteKeyMapper,
        metadata = { emptyMap() },
        content = ProfileRouteEntryContent(dependencies),
    )
}
