/*
 * Logs an analytics event naming the tab and the kit mode, then forwards the current selection,
 * kit id and count to onAddKit.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState

/**
 * 作用: 添加套装按钮的点击回调
 *
 * 上报埋点后, 把当前状态值、套装 ID 和数量交给 onAddKit, 完成后回调 onComplete
 */
class KitAddClickAction(
	val tab: BeanWarehouseTab,
	val onAddKit: (String?, String, Int, (Boolean) -> Unit) -> Unit,
	val selectionState: MutableState<String?>,
	val onComplete: () -> Unit,
) : (String, Int) -> Unit {
	override fun invoke(kitId: String, count: Int) {
		val mode = BeanWarehouseInboundMode.KIT
		val pairs = arrayOf(
			"tab_name" to tab.value,
			"button_name" to mode.value,
		)
		AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_add_page_add_click", mapOf(*pairs))
		onAddKit(
			selectionState.value,
			kitId,
			count,
			{ accepted: Boolean -> onComplete() },
		)
	}
}
