package subscription.util

import java.math.BigDecimal

object MoneyUtils {
    /** The amount as shown beside a price's symbol, with the decimal places it was given. */
    fun getLocalMoney(amount: BigDecimal): String = amount.toPlainString()
}
