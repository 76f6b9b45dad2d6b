/*
 * Turns a count of cents into a decimal amount with only as many decimal places as the cents need,
 * then hands it to MoneyUtils.getLocalMoney for the final string.
 */
package subscription.util

import java.math.BigDecimal
import java.math.RoundingMode

object MoneyFormatter {
  fun formatCentsAsAmount(priceCents: Long): String {
    val digits = priceCents.toString()
    var index = digits.lastIndex
    var scale = 2
    // every trailing zero of the cent value drops one decimal place
    while (-1 < index && scale > 0) {
      val character = digits.getOrNull(index)
      if (character == null || character != '0') {
        break
      }
      scale--
      index--
    }
    // 1500 gives 15, 1250 gives 12.5, 1234 gives 12.34, and 0 gives 0.0 (scale 1). Only zero
    // digits are dropped, so the division is exact and RoundingMode.UP never changes the value.
    val amount = priceCents.toBigDecimal().divide(BigDecimal(100), scale, RoundingMode.UP)
    return MoneyUtils.getLocalMoney(amount)
  }
}
