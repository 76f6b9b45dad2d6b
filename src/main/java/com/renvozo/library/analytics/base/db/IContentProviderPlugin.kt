package com.renvozo.library.analytics.base.db

import android.content.Context
import android.os.Bundle

/**
 * Handles a content provider call for the method it is registered under.
 */
interface IContentProviderPlugin {
    /**
     * The returned Bundle goes back unchanged to the ContentResolver.call caller.
     */
    fun call(context: Context?, method: String, arg: String?, extras: Bundle?): Bundle?
}
