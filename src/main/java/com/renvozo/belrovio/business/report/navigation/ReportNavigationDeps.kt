/*
 * Holds the repository, rules callback and navigator that the report page needs.
 */
package com.renvozo.belrovio.business.report.navigation

import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationController
import com.renvozo.belrovio.business.report.repository.ReportRepository

internal class ReportNavigationDeps(
    navigator: BackStackNavigator,
    val repository: ReportRepository,
    val onOpenRules: () -> Unit,
) {
    /**
     * A BackStackNavigator is accepted but exposed only as a NavigationController.
     */
    val navigator: NavigationController = navigator
}
