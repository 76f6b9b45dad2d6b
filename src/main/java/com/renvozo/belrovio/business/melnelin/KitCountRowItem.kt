/*
 * Shows the statistics row for a kit operation, derived from the chosen kit and the count held in
 * countState. Reading countState.intValue during composition makes the row recompose when the
 * count changes.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.melnelin.MelneLinKit

/**
 * 作用: 套装操作内容中的数量统计条目
 */
class KitCountRowItem(
	val kit: MelneLinKit?,
	val countState: MutableIntState,
) : (LazyItemScope, Composer, Int) -> Unit {
	override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
		if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
			if (isTraceInProgress()) {
				traceEventStart(
					177251621, changed, -1,
					"com.renvozo.belrovio.business.melnelin.KitOperationContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1359)",
				)
			}
			val count = countState.intValue
			// With a count of 3 and a kit of 5 colors, selectedColors is 5 and the total passed
			// below is 15. A count of 0 gives 0 for both values, and a null kit also gives 0 for
			// both.
			val selectedColors = if (count > 0 && kit != null) kit.colorIds.size else 0
			val colorsPerKit = if (kit != null) kit.colorIds.size else 0
			operationStats(selectedColors, true, countState.intValue * colorsPerKit, composer, 6)
			if (isTraceInProgress()) {
				traceEventEnd()
			}
		} else {
			composer.skipToGroupEnd()
		}
	}
}
