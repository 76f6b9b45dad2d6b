/*
 * Draws the author profile screen for a CommunityAuthorProfile entry, as a compiled composable
 * that takes the route, a Composer and change flags. It first settles whether the route changed.
 * It then either skips to the group end or rebuilds only the remembered values whose keys changed:
 * the view-model factory, the back callback, three login-guarded wrappers and two relationship
 * navigations. All collaborators come from the shared ProfileNavigationDependencies, and each
 * remembered value sits in a composer slot read in a fixed order.
 */
package com.renvozo.belrovio.business.profile.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.ProfileRelationships
import com.renvozo.belrovio.business.profile.author.AuthorProfileScreen
import com.renvozo.belrovio.business.profile.author.AuthorProfileViewModelFactory
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import kotlin.reflect.KFunction0

@OptIn(InternalComposeApi::class)
internal class ProfileRouteEntryContent(
    val dependencies: ProfileNavigationDependencies
) : (CommunityAuthorProfile, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(keyObject: CommunityAuthorProfile, composer: Composer, changedKey: Int) {
        val route = keyObject
        var bitmask = changedKey
        val authorId = route.authorId
        // When bits 2 and 4 are both clear, the caller gave no verdict on the route, so it is
        // compared here: by equals when bit 8 is clear, by identity when it is set. The result
        // adds 4 if the route differs and 2 if not. Example: changedKey 0 with a new route gives
        // bitmask 4.
        if ((bitmask and 6) == 0) {
            bitmask = bitmask or if (if ((bitmask and 8) == 0) composer.changed(route) else composer.changedInstance(route)) 4 else 2
        }
        // Example: with bitmask 4, (19 and 4) is 0, not 18, so the body runs; only a masked value
        // of 18 lets the composer skip, and the lowest bit is passed along as the force flag.
        if (composer.shouldExecute((19 and bitmask) != 18, 1 and bitmask)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1740709334,
                    bitmask,
                    -1,
                    "com.renvozo.belrovio.business.profile.navigation.profileOverlayEntries.<anonymous> (ProfileNavigation.kt:187)"
                )
            }

            val userName = dependencies.userName
            val postInteractions = dependencies.postInteractions
            val profileInteractions = dependencies.profileInteractions
            val profileRepository = dependencies.profileRepository
            // Reading the State value during composition ties this group to it, so a new user name
            // recomposes the entry, while the screen gets a plain string.
            val currentUserName = userName.value

            // Recreated whenever the author or one of its collaborators changes.
            val viewModelFactoryChanged = composer.changed(authorId) or composer.changed(profileRepository) or
                composer.changed(profileInteractions) or composer.changed(postInteractions)
            // Every changed and rememberedValue call takes the next composer slot, so this
            // sequence must stay the same on every run; reordering or skipping one would hand a
            // slot's value to the wrong variable and break the casts below.
            var viewModelFactory = composer.rememberedValue()
            // Because the author id is one of the keys, a different author gets a fresh factory
            // instead of the previous one.
            if (viewModelFactoryChanged || viewModelFactory === Composer.Empty) {
                viewModelFactory = AuthorProfileViewModelFactory(authorId, profileRepository, profileInteractions, postInteractions)
                composer.updateRememberedValue(viewModelFactory)
            }

            val navigator = dependencies.navigator
            val navigatorChanged = composer.changedInstance(navigator)
            var onBack = composer.rememberedValue()
            if (navigatorChanged || onBack === Composer.Empty) {
                onBack = navigator::pop
                composer.updateRememberedValue(onBack)
            }

            // These wrappers depend only on the dependencies object, and each runs the given
            // action through loginGuard with its own trigger.
            val restrictedFollowChanged = composer.changedInstance(dependencies)
            var onRestrictedFollow = composer.rememberedValue()
            if (restrictedFollowChanged || onRestrictedFollow === Composer.Empty) {
                onRestrictedFollow = { action: () -> Unit -> dependencies.loginGuard.requireLogin(AppLoginTrigger.FOLLOW, action) }
                composer.updateRememberedValue(onRestrictedFollow)
            }

            val restrictedShareChanged = composer.changedInstance(dependencies)
            var onRestrictedShare = composer.rememberedValue()
            if (restrictedShareChanged || onRestrictedShare === Composer.Empty) {
                onRestrictedShare = { action: () -> Unit -> dependencies.loginGuard.requireLogin(AppLoginTrigger.INTERACTION, action) }
                composer.updateRememberedValue(onRestrictedShare)
            }

            val restrictedInteractionChanged = composer.changedInstance(dependencies)
            var onRestrictedInteraction = composer.rememberedValue()
            if (restrictedInteractionChanged || onRestrictedInteraction === Composer.Empty) {
                onRestrictedInteraction = { action: () -> Unit -> dependencies.loginGuard.requireLogin(AppLoginTrigger.INTERACTION, action) }
                composer.updateRememberedValue(onRestrictedInteraction)
            }

            // These callbacks also depend on the route, so they are refreshed when it changes.
            val routeBits = bitmask and 14
            // routeBits is 4 only when the route was marked different and bit 8 is clear, and then
            // the closure is rebuilt; when bit 8 is set, the route is checked by identity instead.
            val openFollowersChanged = composer.changedInstance(dependencies) or
                (routeBits == 4 || (bitmask and 8) != 0 && composer.changedInstance(route))
            var onOpenFollowers = composer.rememberedValue()
            if (openFollowersChanged || onOpenFollowers === Composer.Empty) {
                // The closure captures the route, so it navigates with the authorId from the
                // composition that last rebuilt it.
                onOpenFollowers = { dependencies.navigator.navigate(ProfileRelationships(route.authorId, true)) }
                composer.updateRememberedValue(onOpenFollowers)
            }

            val openFollowingChanged = composer.changedInstance(dependencies) or
                (routeBits == 4 || (bitmask and 8) != 0 && composer.changedInstance(route))
            var onOpenFollowing = composer.rememberedValue()
            if (openFollowingChanged || onOpenFollowing === Composer.Empty) {
                onOpenFollowing = { dependencies.navigator.navigate(ProfileRelationships(route.authorId, false)) }
                composer.updateRememberedValue(onOpenFollowing)
            }

            // Each cast holds only because the slot it reads was filled by the matching branch
            // above.
            // The screen is a composable function: it runs here through its compiled form, on this
            // composer.
            val screen: @Composable () -> Unit = {
                AuthorProfileScreen(
                    viewModelFactory as AuthorProfileViewModelFactory,
                    route.authorId,
                    currentUserName,
                    onBack as KFunction0<Unit>,
                    dependencies.onOpenPost,
                    onRestrictedFollow as (() -> Unit) -> Unit,
                    onRestrictedShare as (() -> Unit) -> Unit,
                    dependencies.profileShareHost,
                    onRestrictedInteraction as (() -> Unit) -> Unit,
                    onOpenFollowers as () -> Unit,
                    onOpenFollowing as () -> Unit,
                    Modifier.fillMaxSize(),
                )
            }
            (screen as (Composer, Int) -> Unit).invoke(composer, 0)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves every slot above untouched, so the screen keeps the factory and
            // callbacks from its last run.
            composer.skipToGroupEnd()
        }
    }
}
