/*
 * Builds a DecomposeViewModel from the Application for a ViewModelProvider. Any other class goes
 * to AppResultHelpers.fail, which must return Nothing, since create has no return after it.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.foundation.result.AppResultHelpers

class DecomposeViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DecomposeViewModel::class.java)) {
            return DecomposeViewModel(application) as T
        }
        AppResultHelpers.fail("Unknown ViewModel: ${modelClass.name}")
    }
}
