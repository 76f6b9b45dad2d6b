package com.renvozo.belrovio.business.creation.generation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CreationSavedViewModel(
    private val repository: CreationRepository,
    private val creationId: String,
) : ViewModel() {

    /**
     * Observers see LoadingState until something replaces it.
     */
    private val _state = MutableStateFlow<DetailState>(DetailState.LoadingState)
    val state: StateFlow<DetailState> = _state.asStateFlow()

    private var loadJob: Job? = null

    init {
        // Loading starts once, when the model is created. The job runs in viewModelScope, so it is
        // cancelled when the model is cleared.
        loadJob = viewModelScope.launch {
            load()
        }
    }

}
