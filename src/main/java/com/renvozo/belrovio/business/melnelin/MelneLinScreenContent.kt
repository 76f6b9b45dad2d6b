/*
 * Builds the warehouse screen body for a padded slot, with the list from WarehouseContent and an
 * animated operation page stacked above it in one Box. The class is a (PaddingValues, Composer,
 * Int) function whose invoke casts its composable content to that shape and forwards the
 * arguments. Data comes in from the snapshot (brands, low-stock threshold and colour ids) and from
 * uiState (lowOnly, selectedSeries). User actions go back out through lambdas that write the
 * shared MutableState holders or call viewModel. Writing operation drives the page change, because
 * AnimatedContent keys on its value.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinSnapshot

/**
 * The MutableState fields are the caller's own holders, so writes made by the callbacks here are
 * seen wherever the caller reads them.
 */
class MelneLinScreenContent(
    private val warehouseState: MelneLinSnapshot,
    private val actions: MelneLinBrand,
    private val selectedBeads: LinkedHashMap<*, *>,
    private val onBack: () -> Unit,
    private val sheetVisible: MutableState<Boolean>,
    private val viewModel: MelneLinViewModel,
    private val uiState: State<MelneLinUiState>,
    private val tab: BeanWarehouseTab,
    private val tabSelection: MutableState<BeanWarehouseTab>,
    private val operation: MutableState<WarehouseOperation>,
    private val dialogVisible: MutableState<Boolean>,
) : (PaddingValues, Composer, Int) -> Unit {

    /**
     * Both children fill the Box, and AnimatedContent is emitted after WarehouseContent, so the
     * operation page is drawn on top of the list. Only the list gets paddingValues as a modifier;
     * the page receives the raw values as an argument.
     */
    private val content: @Composable (PaddingValues) -> Unit = { paddingValues ->
        Box(modifier = Modifier.fillMaxSize()) {
            // Arguments are positional, so their order must match WarehouseContent's parameter
            // list. The series callback reads uiState.value.lowOnly when it is called, so it keeps
            // the current low-only flag. The dialog toggle is remembered, so the same lambda
            // instance survives recomposition. The last two callbacks select this instance's tab
            // and start an Outbound operation for it.
            WarehouseContent(
                Modifier.padding(paddingValues),
                warehouseState.brands,
                actions,
                selectedBeads,
                warehouseState.lowStockThreshold,
                warehouseState.lowStockColorIds,
                uiState.value.lowOnly,
                uiState.value.selectedSeries,
                onBack,
                { sheetVisible.value = false },
                viewModel::deleteBead,
                { series -> viewModel.setFilter(series, uiState.value.lowOnly) },
                viewModel::addBeads,
                remember { { visible: Boolean -> dialogVisible.value = visible } },
                { tabSelection.value = tab },
                { operation.value = WarehouseOperation.Outbound(tab) },
            )
            // The operation page slides over the list whenever an operation is active.
            AnimatedContent(
                targetState = operation.value,
                modifier = Modifier.fillMaxSize(),
                transitionSpec = { fadeIn() togetherWith fadeOut() },
                label = "bean-warehouse-page",
            ) { target ->
                WarehouseOperationPage(
                    target,
                    paddingValues,
                    tab,
                    warehouseState,
                    actions,
                    selectedBeads,
                    operation,
                    viewModel,
                    uiState,
                )
            }
        }
    }

    // A composable lambda takes the composer and its change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        paddingValues: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        (content as (PaddingValues, Composer, Int) -> Unit).invoke(paddingValues, composer, changed)
    }
}
