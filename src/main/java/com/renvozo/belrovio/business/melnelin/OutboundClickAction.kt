/*
 * Records an analytics event with the tab value and a fixed button name, then switches
 * operationState to Outbound.
 */
package com.renvozo.belrovio.business.melnelin

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState

/**
 * 作用: "出仓" 按钮的点击回调: 上报埋点后切换到出库操作
 */
internal class OutboundClickAction(
	val tab: BeanWarehouseTab,
	val operationState: MutableState<WarehouseOperation?>,
) : () -> Unit {
	override fun invoke() {
		val pairs = arrayOf(
			"tab_name" to tab.value,
			"button_name" to "\u51fa\u4ed3",
		)
		AnalyticsTracker.track("BeanWarehouseAnalytics", "bean_house_add_sub_click", mapOf(*pairs))
		// Because the state is assigned after tracking, any composable reading operationState
		// recomposes with the outbound operation.
		operationState.value = WarehouseOperation.Outbound
	}
}
