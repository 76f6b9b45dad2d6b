/*
 * Hands a brand id, a file name, raw file bytes and a success callback to the view model's file
 * recognition, on a coroutine.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class RecognizeImportAction(
    private val viewModel: MelneLinViewModel,
) : (String, String, ByteArray, (Any?) -> Unit) -> Unit {
    override fun invoke(
        brandId: String,
        fileName: String,
        bytes: ByteArray,
        onSuccess: (Any?) -> Unit,
    ) {
        // Launching in viewModelScope cancels the recognition when the view model is cleared.
        viewModel.viewModelScope.launch { viewModel.recognizeImportFile(brandId, fileName, bytes, onSuccess) }
    }
}
