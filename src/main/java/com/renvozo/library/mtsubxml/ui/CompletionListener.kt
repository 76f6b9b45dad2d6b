/*
 * Completion hook that implementers may override; the default body does nothing.
 */
package com.renvozo.library.mtsubxml.ui

interface CompletionListener {

    fun onComplete() {}
}
