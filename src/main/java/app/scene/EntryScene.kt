/*
 * Extends Scene with one extra accessor that returns its navigation entries as a list.
 */
package app.scene

import androidx.navigation3.runtime.NavEntry

interface EntryScene<T : Any> : Scene<T> {
    fun getEntryList(): List<NavEntry<T>>
}
