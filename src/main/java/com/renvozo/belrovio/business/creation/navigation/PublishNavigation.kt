package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.share.ShareGateway
import com.renvozo.belrovio.business.share.repository.ShareRepository
import app.candidate.CreationDetail

/**
 * Takes a BackStackNavigator but exposes it only as NavigationController. accountNickname is a function,
 * so the nickname is read when called rather than fixed at construction.
 */
internal class PublishNavigation internal constructor(
    navigator: BackStackNavigator,
    val repository: CreationRepository,
    val shareRepository: ShareRepository,
    val shareService: ShareGateway,
    val accountNickname: () -> String,
    val onExitToHome: () -> Unit,
    val onPublish: (CreationDetail) -> Unit
) {
    // Kept through the NavigationController type.
    val navigator: NavigationController = navigator
}
