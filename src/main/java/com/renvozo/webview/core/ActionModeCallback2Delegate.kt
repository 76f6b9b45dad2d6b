/*
 * Wraps an ActionMode.Callback2 so that every call goes straight to the wrapped callback. The one
 * exception is an item click that throws: the error is caught, the mode is finished, and the click
 * is reported as handled.
 */
package com.renvozo.webview.core

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * Forwards to [callback] and finishes the action mode when an item click throws.
 */
internal class ActionModeCallback2Delegate(
    private val callback: ActionMode.Callback2
) : ActionMode.Callback2() {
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
            // A null mode is skipped, so nothing is closed in that case. Returning true still
            // tells the framework the click was consumed.
            mode?.finish()
            true
        }
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyActionMode(mode)
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        callback.onGetContentRect(mode, view, outRect)
    }
}
