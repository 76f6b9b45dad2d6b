/*
 * Bundles the navigator, repositories and account service that publishEntry reads into one holder,
 * so route registration takes a single argument.
 */
package com.renvozo.belrovio.business.publish.navigation

import app.account.AccountService
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.publish.repository.PublishRepository

class PublishDependencies(
    navigator: BackStackNavigator,
    val creationRepository: CreationRepository,
    val publishRepository: PublishRepository,
    val accountService: AccountService,
) {
    /**
     * The BackStackNavigator passed in is exposed only through its NavigationController type.
     */
    val navigator: NavigationController = navigator
}
