/*
 * Starts submitOutbound in the view model's coroutine scope and returns at once, without waiting
 * for it. The work is tied to the view model and is cancelled when the view model is cleared.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class SubmitOutboundAction(private val viewModel: MelneLinViewModel) : (String, Map<String, Int>, (Map<String, Int>) -> Unit, () -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        requested: Map<String, Int>,
        onChanged: (Map<String, Int>) -> Unit,
        onSuccess: () -> Unit,
    ) {
        viewModel.viewModelScope.launch { viewModel.submitOutbound(requested, onChanged, brandId, onSuccess) }
    }
}
