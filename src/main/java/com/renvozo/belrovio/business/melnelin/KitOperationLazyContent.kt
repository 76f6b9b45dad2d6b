/*
 * Builds the kit setup block of a lazy list: a brand picker, a kit grid and a piece-amount input,
 * stacked in one padded column. The brand choice is passed up through onBrandSelected. The chosen
 * kit and the piece count are written straight into the caller's state holders, so the caller
 * reads selectedKit and pieceCountState after the user acts.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinKit

class KitOperationLazyContent(
    val pieceCountState: MutableIntState,
    val brands: ArrayList<MelneLinBrand>,
    val currentBrand: MelneLinBrand,
    val onBrandSelected: (String) -> Unit,
    val kits: List<MelneLinKit>,
    val selectedKit: MutableState<MelneLinKit?>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TitledSection(stringResource(R.string.bean_warehouse_select_brand)) {
                KitOperationPanel(brands, currentBrand, onBrandSelected).invoke(currentComposer, 0)
            }
            TitledSection(stringResource(R.string.bean_warehouse_select_kit)) {
                // The kit grid keeps the chosen kit's id; the kit of that id goes to selectedKit.
                val kitId = remember(selectedKit, kits) {
                    // The adapter holds no state of its own. Reads derive the id from selectedKit,
                    // and writes look the id up in kits, taking the first kit with that id or
                    // setting null when none matches. It is remembered per selectedKit and kits,
                    // so a new kit list yields a fresh adapter.
                    object : MutableState<String?> {
                        override var value: String?
                            get() = selectedKit.value?.kitId
                            set(id) { selectedKit.value = kits.firstOrNull { it.kitId == id } }
                        override fun component1() = value
                        override fun component2(): (String?) -> Unit = { value = it }
                    }
                }
                KitOperationFieldContent(kits, kitId).invoke(currentComposer, 0)
            }
            val value = pieceCountState.intValue
            // Remembered on pieceCountState so the amount section gets the same callback on every
            // recomposition.
            val onAmountChange =
                remember(pieceCountState) {
                    { amount: Int -> pieceCountState.intValue = amount }
                }
            kitAmountSection(onAmountChange, value)
        }
    }
}
