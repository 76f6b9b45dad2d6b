/*
 * Serves two composable bodies from one class and picks between them by kind. Kind 0 draws an
 * all-colors pill from a filter value and a selection callback. Any other kind draws a navigation
 * entry through its decorator's decorate function. first and second are cast to the types the
 * chosen branch needs, so a mismatch fails with a ClassCastException; p1 is never read, and the
 * result is always Unit.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

/**
 * 作用: 两段组合内容共用一个 invoke, 由 kind 选择分支
 *
 * kind == 0: 系列标签行里的"全部颜色" Pill;
 * 其他: 用 decorator 装饰导航条目内容
 */
class ComposeSwitchContent(
	val kind: Int,
	val first: Any?,
	val second: Any?,
) : (Any?, Any?, Any?) -> Any? {
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
		when (kind) {
			0 -> {
				val filterValue = first as String?
				val onSelect = second as (String?) -> Unit
				val composer = p2 as Composer
				val changed = p3 as Int
				var selected = true
				// The body is skipped when nothing relevant changed and recomposition is not
				// forced.
				if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
					if (isTraceInProgress()) {
						traceEventStart(
							365104008, changed, -1,
							"com.renvozo.belrovio.business.melnelin.SeriesTabs.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:597)",
						)
					}
					val label = stringResource(R.string.bean_warehouse_all_colors, composer, 0)
					if (filterValue != null) {
						selected = false
					}
					val onSelectChanged = composer.changed(onSelect)
					var onClick = composer.rememberedValue()
					if (onSelectChanged || onClick === Composer.Empty) {
						// A click passes null to onSelect, which is the same value that marks this
						// pill selected: filterValue null gives selected true.
						onClick = { onSelect(null) }
						composer.updateRememberedValue(onClick)
					}
					SmallPill(label, selected, onClick as () -> Unit, composer, 0)
					if (isTraceInProgress()) {
						traceEventEnd()
					}
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			else -> {
				val decorator = first as androidx.navigation3.runtime.NavEntryDecorator
				val entry = second as androidx.navigation3.runtime.NavEntry
				val composer = p2 as Composer
				val changed = p3 as Int
				if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
					if (isTraceInProgress()) {
						traceEventStart(
							-330823412, changed, -1,
							"androidx.navigation3.runtime.decorateEntry.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DecoratedNavEntries.kt:226)",
						)
					}
					// The decorator's function receives the entry and the composer, with 0 passed
					// as its change bits.
					decorator.`getDecorate$navigation3_runtime`().invoke(entry, composer, 0)
					if (isTraceInProgress()) {
						traceEventEnd()
					}
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
		}
	}
}
