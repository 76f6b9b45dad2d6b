/*
 * Builds a CreationGenerationViewModel from the held repository and optional initial result when
 * the provider asks for a compatible class. Any other class makes create throw
 * IllegalArgumentException.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.candidate.GenerationResult
import com.renvozo.belrovio.business.creation.repository.CreationRepository

class CreationGenerationViewModelFactory(
    private val repository: CreationRepository,
    private val initialResult: GenerationResult?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when the requested class is CreationGenerationViewModel or one
        // of its supertypes, such as ViewModel, which is what keeps the unchecked cast to T sound.
        return if (modelClass.isAssignableFrom(CreationGenerationViewModel::class.java)) {
            CreationGenerationViewModel(repository, initialResult) as T
        } else {
            throw IllegalArgumentException("输入不符合约束")
        }
    }
}
