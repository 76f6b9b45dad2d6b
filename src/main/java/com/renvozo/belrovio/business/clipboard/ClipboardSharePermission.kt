package com.renvozo.belrovio.business.clipboard

import android.content.Context

/** The user's switch for reading share codes from the clipboard; it counts as on until set. */
internal object ClipboardSharePermission {
    fun isEnabled(context: Context): Boolean =
        context.applicationContext.getSharedPreferences("clipboard-share-permission", Context.MODE_PRIVATE)
            .getBoolean("enabled", true)
}
