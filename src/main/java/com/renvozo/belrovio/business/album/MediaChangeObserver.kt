/*
 * Drops the shared album cache on every content change it is told about, whatever the value of
 * selfChange.
 */
package com.renvozo.belrovio.business.album

import android.database.ContentObserver
import android.os.Handler

internal class MediaChangeObserver(handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        AlbumMediaStore.invalidate()
    }
}
