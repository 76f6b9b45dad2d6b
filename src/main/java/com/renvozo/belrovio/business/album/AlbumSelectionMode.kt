/*
 * Two modes: selecting a single item or multiple items.
 */
package com.renvozo.belrovio.business.album

enum class AlbumSelectionMode {
    SINGLE,
    MULTIPLE,
}
