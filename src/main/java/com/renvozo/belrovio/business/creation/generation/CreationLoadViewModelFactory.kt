/*
 * Supplies a CreationSavedViewModel for a fixed repository and creation id.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.creation.repository.CreationRepository

class CreationLoadViewModelFactory(
    private val repository: CreationRepository,
    private val creationId: String,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored: the unchecked cast returns the same view model type for any request.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CreationSavedViewModel(repository, creationId) as T
    }
}
