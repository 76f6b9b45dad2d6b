/*
 * Builds view models for ViewModelProvider by ignoring the requested class and returning whatever
 * the supplied lambda creates, cast without a check to the requested type.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CreationLibraryViewModelFactory<T : ViewModel>(
    private val create: () -> T
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <R : ViewModel> create(modelClass: Class<R>): R {
        return create() as R
    }
}
