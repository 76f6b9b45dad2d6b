package app.scene

import app.navigation.NavEntry

interface EntryScene<T : Any> : Scene<T> {
    fun getEntryList(): List<NavEntry<T>>
}
