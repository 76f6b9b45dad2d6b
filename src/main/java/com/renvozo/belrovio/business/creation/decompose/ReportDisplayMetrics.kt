/*
 * Forwards display scale and cell size to a callback, widening both from Float to Double.
 */
package com.renvozo.belrovio.business.creation.decompose

/**
 * 将当前显示缩放比例和单元格尺寸回调给调用方。
 */
internal fun reportDisplayMetrics(
    onDisplayMetricsChanged: (Double, Double) -> Unit,
    displayScale: Float,
    displayCellSize: Float
) {
    onDisplayMetricsChanged(displayScale.toDouble(), displayCellSize.toDouble())
}
