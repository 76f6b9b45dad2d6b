/*
 * Module-wide mutable singleton holding a current quick action, a listener callback and an untyped
 * handle, each null until set.
 */
package com.renvozo.belrovio.business.main

internal object MainQuickActionState {
    var currentQuickAction: MainQuickAction? = null
    var quickActionListener: ((MainQuickAction) -> Unit)? = null
    var quickActionHandle: Any? = null
}
