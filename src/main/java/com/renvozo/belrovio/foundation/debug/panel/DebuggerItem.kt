/*
 * Holds a debug panel row's title, optional subtitle and style, with value equality written by
 * hand over those three fields.
 */
package com.renvozo.belrovio.foundation.debug.panel

class DebuggerItem(
    val title: String,
    val subtitle: String? = null,
    val style: DebuggerStyle
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is DebuggerItem) && (
            this.title == other.title &&
                this.subtitle == other.subtitle &&
                this.style == other.style
            )
    }

    /**
     * Folds in a constant true hash, which does not change which items are equal, and toString
     * likewise always reports enabled=true.
     */
    override fun hashCode(): Int {
        return ((title.hashCode() * 31 + (subtitle?.hashCode() ?: 0)) * 31 + style.hashCode()) * 31 + true.hashCode()
    }

    override fun toString(): String {
        return "DebuggerItem(title=$title, subtitle=$subtitle, style=$style, enabled=true)"
    }
}
