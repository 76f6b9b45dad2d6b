/*
 * Registers five profile destinations on a Navigation 3 entry provider scope, each with its own
 * key-mapper object and an empty metadata map. Every screen takes its data and callbacks from one
 * ProfileNavigationDependencies, and the lambda-built screens go back through
 * dependencies.navigator.pop. Settings pushes AboutBelrovio and SystemPermissions onto that same
 * navigator, so those two entries have to be registered in the same scope. The About and author
 * entries receive prebuilt content objects cast to composable function types instead of trailing
 * lambdas.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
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
 * Runs inside the host's entry provider builder; each registration is matched by its route class,
 * not by the order of these calls.
 */
internal fun EntryProviderScope<NavKey>.profileOverlayEntries(
    dependencies: ProfileNavigationDependencies,
) {
    // isCurrentUser compares the route's accountId with dependencies.userName.value at the time
    // the content runs; for example, accountId "u1" with userName "u1" gives true, and any other
    // id gives false.
    addEntryProvider(ProfileRelationships::class, OverlayRouteKeyMapper, { emptyMap() }) { route ->
        RelationshipsScreen(
            accountId = route.accountId,
            isCurrentUser = route.accountId == dependencies.userName.value,
            initialTab =
                if (route.showFollowers) {
                    // showFollowers true opens on the followers list, false opens on following;
                    // the screen receives only this starting tab.
                    SelfRelationshipTab.FOLLOWERS
                } else {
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
    // The content key is the settings route's toString() text from RootRouteKeyMapper; routes
    // whose text matches share one key.
    addEntryProvider(ProfileSettings::class, RootRouteKeyMapper, { emptyMap() }) {
        // About and system permissions open over the settings; the policy rows pass their document.
        SettingsScreen(
            onBack = dependencies.navigator::pop,
            onOpenAccountSecurity = dependencies.onOpenAccountSecurity,
            onOpenAbout = { dependencies.navigator.navigate(AboutBelrovio) },
            onOpenSystemPermissions = { dependencies.navigator.navigate(SystemPermissions) },
            onRateApp = dependencies.onRateApp,
            onContactUs = dependencies.onContactUs,
            onOpenPolicy = dependencies.onOpenPolicy,
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
    // Permission flags are passed as their current values; a clipboard change goes back through
    // onClipboardPermissionChange and is not stored here.
    addEntryProvider(SystemPermissions::class, FeedRouteKeyMapper, { emptyMap() }) {
        SystemPermissionsScreen(
            modifier = Modifier.fillMaxSize(),
            hasCameraPermission = dependencies.hasCameraPermission,
            hasStoragePermission = dependencies.hasStoragePermission,
            hasClipboardPermission = dependencies.isClipboardPermissionEnabled,
            onBack = dependencies.navigator::pop,
            onOpenAppSettings = dependencies.onOpenAppSettings,
            onClipboardPermissionChange = dependencies.onClipboardPermissionChange,
        )
    }
    // Content is a class instance, not a trailing lambda, so it carries dependencies without
    // capturing locals; like the author route's below, it is the entry's compiled form.
    addEntryProvider(AboutBelrovio::class, MainRouteKeyMapper, { emptyMap() }, ProfileOverlayEntryContent(dependencies) as @Composable (AboutBelrovio) -> Unit)
    // The content is the entry's compiled form, a function of the route, the composer and its flags.
    addEntryProvider(
        CommunityAuthorProfile::class,
        NavRouteKeyMapper,
        { emptyMap() },
        ProfileRouteEntryContent(dependencies) as @Composable (CommunityAuthorProfile) -> Unit,
    )
}
