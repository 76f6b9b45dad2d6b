/*
 * A singleton state value whose toString is "Opened".
 */
package store

data object OpenedState {
    override fun toString(): String = "Opened"
}
