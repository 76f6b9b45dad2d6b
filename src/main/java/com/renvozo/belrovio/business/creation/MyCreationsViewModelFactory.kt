/*
 * Creates MyCreationsViewModel instances that share the single repository given to this factory.
 */
package com.renvozo.belrovio.business.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.belrovio.business.creation.repository.CreationRepository

internal class MyCreationsViewModelFactory(
    private val repository: CreationRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that is not assignable from MyCreationsViewModel fails here with
        // IllegalArgumentException before the unchecked cast below runs.
        require(modelClass.isAssignableFrom(MyCreationsViewModel::class.java)) {
            "输入不符合约束"
        }
        return MyCreationsViewModel(repository = repository) as T
    }
}
