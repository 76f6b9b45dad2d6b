/*
 * A singleton state value whose toString is "Unavailable".
 */
package store

data object UnavailableState {
    override fun toString(): String = "Unavailable"
}
