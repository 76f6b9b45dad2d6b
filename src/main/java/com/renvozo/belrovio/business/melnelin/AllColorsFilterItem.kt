/*
 * Renders one lazy-list item: a small pill labelled with the all-colors string, marked selected
 * only while filterValue is null, whose click handler is remembered across recompositions.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

/**
 * 作用: 操作筛选行里的"全部颜色" Pill
 *
 * filterValue 为 null 时处于选中状态
 */
class AllColorsFilterItem(
	val filterValue: String?,
	val onSelect: (String?) -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
	override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
		var selected = true
		// The body is skipped through skipToGroupEnd when the change bits report nothing new and
		// the low bit does not force recomposition.
		if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
			if (isTraceInProgress()) {
				traceEventStart(
					718863927, changed, -1,
					"com.renvozo.belrovio.business.melnelin.OperationFilterRow.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1160)",
				)
			}
			val label = stringResource(R.string.bean_warehouse_all_colors, composer, 0)
			if (filterValue != null) {
				selected = false
			}
			val onSelectChanged = composer.changed(onSelect)
			var onClick = composer.rememberedValue()
			// The handler is rebuilt only when onSelect is a different value or nothing was stored
			// yet, so the pill does not receive a fresh handler on each pass.
			if (onSelectChanged || onClick === Composer.Empty) {
				onClick = WarehouseOperationAction(onSelect, 1)
				composer.updateRememberedValue(onClick)
			}
			SmallPill(label, selected, onClick as () -> Unit, composer, 0)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
