/*
 * Loads the business config and passes the remaining AI dismantle count to the view model, or null
 * when the load fails.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.foundation.result.AppResult

internal suspend fun businessConfigLoadEffect(
    configRepository: BusinessConfigRepository,
    viewModel: DecomposeViewModel
) {
    // Both branches set the count, so a stale value never outlives a failed load.
    when (val result = configRepository.load()) {
        is AppResult.Success -> viewModel.setAiDismantleRemainTimes(
            result.value.aiDismantleRemainTimes
        )

        is AppResult.Failure -> viewModel.setAiDismantleRemainTimes(null)
    }
}
