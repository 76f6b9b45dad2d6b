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
    internal val repository: CreationRepository,
    internal val creationId: String,
) : ViewModel() {

    /**
     * Observers see Loading until something replaces it.
     */
    private val _state = MutableStateFlow<DetailState>(DetailState.Loading)
    val state: StateFlow<DetailState> = _state.asStateFlow()

    /** The state load() writes. */
    internal val stateFlow: MutableStateFlow<DetailState>
        get() = _state

    private var loadJob: Job? = null

    init {
        // Loading starts once, when the model is created. The job runs in viewModelScope, so it is
        // cancelled when the model is cleared.
        loadJob = viewModelScope.launch {
            load()
        }
    }

    /** Loads the detail again after a failure; a load still running is replaced. */
    fun retry() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            load()
        }
    }

}
