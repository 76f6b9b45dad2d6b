/*
 * Store category record made of an id and a name.
 */
package app.store

data class StoreCategory(val id: String, val name: String)
