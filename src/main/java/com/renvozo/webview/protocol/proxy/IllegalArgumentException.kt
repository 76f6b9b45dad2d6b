/*
 * An IOException with a message, so code in this package can throw it as an I/O failure.
 */
package com.renvozo.webview.protocol.proxy

import java.io.IOException

internal class IllegalArgumentException(message: String) : IOException(message)
