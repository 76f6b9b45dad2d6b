/*
 * Draws a thin horizontal line along the bottom edge of the draw area when showDivider is set, and
 * draws nothing otherwise.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

private class DividerDrawer(
  private val showDivider: Boolean,
) : (DrawScope) -> Unit {
  override fun invoke(scope: DrawScope) {
    if (!showDivider) return
    // The line lies at y equal to the full height and spans the whole width. Its 0.6 dp stroke is
    // converted with the scope's density.
    scope.drawLine(
      color = Color(0xFFD3D3D3),
      start = Offset(x = 0f, y = scope.size.height),
      end = Offset(x = scope.size.width, y = scope.size.height),
      strokeWidth = scope.run { 0.6.dp.toPx() },
    )
  }
}
