/*
 * Closed set of row kinds, so a when over it is exhaustive: an action, a switch with a default
 * value, or a group nesting more items.
 */
package com.renvozo.belrovio.foundation.debug.panel

sealed class DebuggerStyle {
    data class Action(val showsDisclosureIndicator: Boolean, val handler: () -> Unit) : DebuggerStyle() {
        constructor(handler: () -> Unit) : this(false, handler)
    }
    data class Switch(val defaultValue: Boolean, val handler: (Boolean) -> Unit) : DebuggerStyle()
    data class Group(val items: List<DebuggerItem>, val navigationTitle: String) : DebuggerStyle()
}
