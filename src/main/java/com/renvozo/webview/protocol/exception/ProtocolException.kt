/*
 * An exception that carries a numeric code with its message, used for protocol error replies.
 */
package com.renvozo.webview.protocol.exception

class ProtocolException(val code: Int, message: String) : Exception(message)
