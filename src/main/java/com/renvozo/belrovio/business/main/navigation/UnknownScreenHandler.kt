/*
 * Throws for every unknown navigation key, with the key included in the error message.
 */
package com.renvozo.belrovio.business.main.navigation

/** 未知导航目的地异常处理。 */
object UnknownScreenHandler : (Any) -> Nothing {
    override fun invoke(key: Any): Nothing = error("Unknown screen $key")
}
