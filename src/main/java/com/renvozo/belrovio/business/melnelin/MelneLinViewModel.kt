/*
 * Holds the inventory screen state in a MutableStateFlow, exposed read-only as uiStateFlow, and
 * loads a first snapshot from the repository as soon as it is created. Successful operations end
 * in applyResult, which merges the new snapshot with the current brand selection and low-stock
 * filter. Failures end in showFailure, which logs the error and chooses a message. execute wraps
 * any suspend block that returns a snapshot in this loading, success and failure handling.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import com.renvozo.belrovio.foundation.result.messageOf
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import app.melnelin.MelneLinSnapshot

class MelneLinViewModel : ViewModel() {
    internal val repository = MelneLinRepository
    internal val uiState = MutableStateFlow(MelneLinUiState())
    internal val uiStateFlow = uiState.asStateFlow()
    /**
     * Stays false until the first applyResult, so the first result always recomputes lowOnly
     * instead of keeping the default.
     */
    private var initialized = false

    init {
        viewModelScope.launch {
            // A failed load goes to reportError, whose showFailure rethrows a cancellation so the
            // coroutine still ends when the scope is cleared.
            runCatching { repository.load().unwrapOrThrow() }
                .onSuccess { applyResult(it) }
                .onFailure { reportError(it) }
        }
    }

    internal fun applyResult(
        snapshot: MelneLinSnapshot,
        messageRes: Int? = null,
        messageArgs: List<Any> = emptyList(),
        preferredBrandId: String? = null
    ) {
        val wasInitialized = initialized
        initialized = true
        // Example: preferred b2 is no longer active and selected b1 is active, so b1 is kept; with
        // no active ids and no brands, the id falls back to empty.
        uiState.update { state ->
            // Preferred brand if still active, else the current one, else the first available
            val brandId = preferredBrandId?.takeIf { it in snapshot.activeBrandIds }
                ?: state.selectedBrandId?.takeIf { it in snapshot.activeBrandIds }
                ?: snapshot.activeBrandIds.firstOrNull()
                ?: snapshot.brands.firstOrNull()?.brandId.orEmpty()
            val lowStockIds = snapshot.lowStockColorIds.toSet()
            val brand = snapshot.brands.firstOrNull { it.brandId == brandId }
            // The low-stock filter is kept while the same brand stays selected
            val lowOnly =
                if (wasInitialized && brandId == state.selectedBrandId) state.lowOnly
                else brand?.colors?.any { it.colorId in lowStockIds } == true
            // Clears loading and any free-text message, so a result shows only the given resource
            // message, or none when messageRes is null.
            state.copy(
                loading = false,
                snapshot = snapshot,
                selectedBrandId = brandId,
                lowOnly = lowOnly,
                messageRes = messageRes,
                messageArgs = messageArgs,
                messageText = null
            )
        }
    }

    internal fun reportError(e: Throwable) {
        showFailure(e, R.string.bean_warehouse_operation_failed)
    }

    /**
     * Sets loading, runs block in viewModelScope, then applies its snapshot with the success
     * message before calling onSuccess; on failure reportError runs and onSuccess is skipped.
     */
    fun execute(
        successRes: Int?,
        successArgs: Array<Any>,
        onSuccess: () -> Unit,
        block: suspend () -> MelneLinSnapshot
    ) {
        viewModelScope.launch {
            uiState.update { it.copy(loading = true) }
            runCatching { block() }
                .onSuccess {
                    applyResult(it, successRes, successArgs.toList())
                    onSuccess()
                }
                .onFailure { reportError(it) }
        }
    }

    internal fun showFailure(
        e: Throwable,
        @StringRes messageRes: Int
    ) {
        if (e is CancellationException) throw e
        PugLogger.error("MelneLin", "[melneLin] 豆仓操作失败", e)
        // A handled failure with a reason shows that text in place of the resource; any other
        // error shows messageRes.
        val feedback = (e as? HandledAppFailureException)
            ?.reason
            ?.messageOf()
        uiState.update {
            it.copy(
                loading = false,
                messageRes = if (feedback == null) messageRes else null,
                messageArgs = emptyList(),
                messageText = feedback
            )
        }
    }

    /**
     * Switches brand without checking the active ids, clears the chosen series and recomputes
     * lowOnly; with no snapshot loaded, lowOnly is false.
     */
    fun selectBrand(brandId: String) {
        uiState.update { state ->
            val snapshot = state.snapshot
            val lowStockIds = snapshot?.lowStockColorIds?.toSet().orEmpty()
            val brand = snapshot?.brands?.firstOrNull { it.brandId == brandId }
            state.copy(
                selectedBrandId = brandId,
                selectedSeries = null,
                lowOnly = brand?.colors?.any { it.colorId in lowStockIds } == true
            )
        }
    }

}
