/*
 * Defines a single no-argument action; listenersByEvent keeps lists of these.
 */
package com.renvozo.webview.listener

interface Callback {

    fun run()
}
