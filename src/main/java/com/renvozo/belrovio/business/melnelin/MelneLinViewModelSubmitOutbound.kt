/*
 * Reloads the stock before an outbound submission and compares each request with it. If any
 * request exceeds its stock, the fresh snapshot is shown with an inventory-changed message and
 * onInventoryChanged receives the reduced amounts. Otherwise the requests are deducted through
 * adjust.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.flow.update
import app.melnelin.MelneLinChange

internal suspend fun MelneLinViewModel.submitOutbound(
    requested: Map<String, Int>,
    onInventoryChanged: (Map<String, Int>) -> Unit,
    brandId: String,
    onSuccess: () -> Unit
) {
    uiState.update { it.copy(loading = true) }
    runCatching {
        val current = repository.load().unwrapOrThrow()
        // Example: requested a to 5 with 3 on record gives a to 3, and a color absent from stocks
        // is reduced to 0.
        val available = current.stocks.associate { it.colorId to it.quantity }
        // Clamp each request to the stock currently on record
        val adjusted = requested.mapValues { (colorId, quantity) ->
            minOf(quantity, available[colorId] ?: 0)
        }
        if (adjusted != requested) {
            uiState.update {
                it.copy(
                    snapshot = current,
                    loading = false,
                    messageRes = R.string.bean_warehouse_inventory_changed,
                    messageArgs = emptyList()
                )
            }
            onInventoryChanged(adjusted)
            // This return leaves submitOutbound itself, because runCatching is inline, so neither
            // adjust nor onSuccess runs.
            return
        }
        // Zero quantities are dropped, and each remaining request becomes a negative delta.
        val changes = requested
            .filterValues { it > 0 }
            .map { (colorId, quantity) -> MelneLinChange(colorId = colorId, delta = -quantity) }
        val snapshot = repository.adjust(brandId, changes).unwrapOrThrow()
        // The snapshot is set directly instead of through applyResult, so the brand selection and
        // lowOnly are left unchanged.
        uiState.update {
            it.copy(
                snapshot = snapshot,
                loading = false,
                messageRes = R.string.bean_warehouse_outbound_success,
                messageArgs = emptyList()
            )
        }
        onSuccess()
    }.onFailure(::reportError)
}
