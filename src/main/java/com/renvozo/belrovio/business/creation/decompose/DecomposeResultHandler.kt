package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.creation.CreationSource
import kotlinx.coroutines.launch

internal class DecomposeResultHandler(
    private val onResult: (() -> Unit) -> Unit,
    private val source: CreationSource,
    private val onClose: () -> Unit,
    private val viewModel: DecomposeViewModel,
    private val uiState: State<DecomposeUiState>,
) : Function1<AlbumPickerResult, Unit> {
    /**
     * A cancelled pick goes back through handleBack (the picker leaves the flow). A selection starts with its first
     * asset only. Extra assets are ignored, and an empty selection does nothing.
     */
    override fun invoke(result: AlbumPickerResult) {
        when (result) {
            AlbumPickerResult.Cancelled -> handleBack(
                onResult,
                source,
                onClose,
                viewModel,
                uiState
            )

            is AlbumPickerResult.Selected -> result.assets.firstOrNull()?.let { asset ->
                viewModel.viewModelScope.launch { viewModel.startWithAsset(asset) }
            }
        }
    }
}
