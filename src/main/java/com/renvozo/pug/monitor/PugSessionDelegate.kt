/*
 * Declares a single source for the current session identifier string.
 */
package com.renvozo.pug.monitor

interface PugSessionDelegate  {
    fun sessionId(): String
}
