/*
 * Does the same wrapping as the Callback2 delegate for the plain ActionMode.Callback, which has no
 * content-rect method. A throwing item click finishes the mode and returns true.
 */
package com.renvozo.webview.core

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/**
 * Forwards to [callback] and finishes the action mode when an item click throws.
 */
internal class ActionModeCallbackDelegate(
    private val callback: ActionMode.Callback
) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onCreateActionMode(mode, menu)
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return callback.onPrepareActionMode(mode, menu)
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return try {
            callback.onActionItemClicked(mode, item)
        } catch (e: Exception) {
            // Only Exception subclasses are swallowed; an Error thrown by the callback still
            // propagates.
            mode?.finish()
            true
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode(mode)
    }
}
