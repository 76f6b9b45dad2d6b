/*
 * Draws the body shown for a given warehouse operation inside animated content. A null operation
 * yields only a full-size spacer. Otherwise the page receives the padding, brand list, selected
 * brand id, scroll states, submitting flag and six callbacks, five of them built around viewModel.
 * Each callback is kept in the composer's remembered slots, so the order in which they are read
 * and stored must stay the same on every pass.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.activity.y_2
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import app.melnelin.MelneLinBrand
import app.melnelin.MelneLinSnapshot

/**
 * 作用: 选择操作模式 (入库/出库) 后的动画内容
 *
 * 没有操作时只占位, 否则显示对应的操作页面
 */
class AnimatedWarehouseContent(
	val padding: PaddingValues,
	val tab: BeanWarehouseTab,
	val kitListState: MelneLinSnapshot,
	val details: MelneLinBrand,
	val scrollStates: LinkedHashMap<*, *>,
	val expandedState: MutableState<Boolean>,
	val viewModel: MelneLinViewModel,
	val uiState: State<MelneLinUiState>,
) : (AnimatedContentScope, WarehouseOperation?, Composer, Int) -> Unit {

	override fun invoke(scope: AnimatedContentScope, operation: WarehouseOperation?, composer: Composer, changed: Int) {
		var dirty = changed
		// When the caller has not already supplied the change state for operation, it is compared
		// by ordinal, with null treated as -1; a different value sets 32 and an equal one sets 16,
		// e.g. Outbound twice in a row gives 16.
		if ((dirty and 0x30) == 0) {
			dirty = dirty or if (composer.changed(operation?.ordinal ?: -1)) 32 else 16
		}
		// Skipping happens only when these bits mark operation as unchanged and the composer
		// permits it.
		if (composer.shouldExecute((dirty and 0x91) != 144, dirty and 1)) {
			if (isTraceInProgress()) {
				traceEventStart(
					-1948472277, dirty, -1,
					"com.renvozo.belrovio.business.melnelin.MelneLinScreen.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:239)",
				)
			}
			// Distinct replace-group keys keep the placeholder and the page in separate groups, so
			// switching between null and an operation swaps the content rather than reusing its
			// slots.
			if (operation == null) {
				composer.startReplaceGroup(-454531023)
				Spacer(Modifier.fillMaxSize(), composer, 6)
				composer.endReplaceGroup()
			} else {
				composer.startReplaceGroup(-454409193)
				val modifier = Modifier.padding(padding)
				val brands = kitListState.brands
				val selectedBrandId = details.brandId
				// Reading uiState.value here subscribes this content to that state, so a change in
				// submitting recomposes it.
				val submitting = uiState.value.submitting
				val expandedChanged = composer.changed(expandedState)
				var onMissingRequiredArgument = composer.rememberedValue()
				// This callback is rebuilt only when expandedState is a different instance or the
				// slot is still empty.
				if (expandedChanged || onMissingRequiredArgument === Composer.Empty) {
					onMissingRequiredArgument = y_2(expandedState, 5)
					composer.updateRememberedValue(onMissingRequiredArgument)
				}
				val adjustChanged = composer.changedInstance(viewModel)
				var onApplyOutbound = composer.rememberedValue()
				// Each viewModel-based action is recreated whenever viewModel is a different
				// instance, which keeps the page's handlers bound to the current view model.
				if (adjustChanged || onApplyOutbound === Composer.Empty) {
					onApplyOutbound = AdjustStockAction(viewModel)
					composer.updateRememberedValue(onApplyOutbound)
				}
				val submitChanged = composer.changedInstance(viewModel)
				var onOutboundKitEmpty = composer.rememberedValue()
				if (submitChanged || onOutboundKitEmpty === Composer.Empty) {
					onOutboundKitEmpty = SubmitOutboundAction(viewModel)
					composer.updateRememberedValue(onOutboundKitEmpty)
				}
				val addKitChanged = composer.changedInstance(viewModel)
				var onAddKitEmpty = composer.rememberedValue()
				if (addKitChanged || onAddKitEmpty === Composer.Empty) {
					onAddKitEmpty = AddKitAction(viewModel)
					composer.updateRememberedValue(onAddKitEmpty)
				}
				val recognizeChanged = composer.changedInstance(viewModel)
				var onGetChat = composer.rememberedValue()
				if (recognizeChanged || onGetChat === Composer.Empty) {
					onGetChat = RecognizeImportAction(viewModel)
					composer.updateRememberedValue(onGetChat)
				}
				val commitChanged = composer.changedInstance(viewModel)
				var onImportPreviewUnavailable = composer.rememberedValue()
				if (commitChanged || onImportPreviewUnavailable === Composer.Empty) {
					onImportPreviewUnavailable = CommitImportHandler(viewModel)
					composer.updateRememberedValue(onImportPreviewUnavailable)
				}
				// Only the bits under 0x70, which carry operation's change state, are forwarded,
				// so the page learns whether operation changed.
				WarehouseOperationPage(
					modifier,
					operation,
					tab,
					brands,
					selectedBrandId,
					scrollStates,
					submitting,
					onMissingRequiredArgument as () -> Unit,
					onApplyOutbound as AdjustStockAction,
					onOutboundKitEmpty as SubmitOutboundAction,
					onAddKitEmpty as AddKitAction,
					onGetChat as RecognizeImportAction,
					onImportPreviewUnavailable as CommitImportHandler,
					composer,
					dirty and 0x70,
					0,
				)
				composer.endReplaceGroup()
			}
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
