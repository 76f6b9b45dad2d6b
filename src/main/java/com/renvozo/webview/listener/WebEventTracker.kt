/*
 * Declares event reporting and two string getters; the default tracker throws on tracking and
 * returns empty strings.
 */
package com.renvozo.webview.listener

import com.renvozo.webview.protocol.exception.ProtocolException

interface WebEventTracker {
    @Throws(ProtocolException::class)
    fun trackEvent(eventType: Int, eventModule: Int, eventId: String, eventValue: Map<String,String>?)

    fun getGid(): String

    fun getGnumToken(): String
}
