/*
 * Supplies CreationCenterViewModel instances to the lifecycle ViewModelProvider, passing in the
 * repository and the possibly-null user id held by the factory.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.creation.repository.CreationRepository

internal class CreationCenterViewModelFactory(
    private val repository: CreationRepository,
    private val userId: String?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself, so any other
        // requested class fails here.
        if (!modelClass.isAssignableFrom(CreationCenterViewModel::class.java)) {
            throw IllegalArgumentException("输入不符合约束")
        }
        return CreationCenterViewModel(repository, userId) as T
    }
}
