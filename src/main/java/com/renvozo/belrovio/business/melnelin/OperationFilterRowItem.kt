/*
 * Renders one brand pill inside a lazy row, labelled with state.brandName, and hands taps straight
 * to onAction; the pill is called with false as its last flag.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.melnelin.MelneLinBrand

/**
 * 作用: 操作筛选行 LazyRow 内部的品牌 Pill 条目
 */
class OperationFilterRowItem(
	val state: MelneLinBrand,
	val onAction: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {
	override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
		// As in the other item bodies, rendering is skipped when the change bits show nothing new
		// and no recomposition is forced.
		if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
			if (isTraceInProgress()) {
				traceEventStart(
					627005696, changed, -1,
					"com.renvozo.belrovio.business.melnelin.OperationFilterRow.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1159)",
				)
			}
			BrandPill(0, 4, composer, state.brandName, onAction, false)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
