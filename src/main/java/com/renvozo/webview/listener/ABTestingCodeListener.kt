/*
 * Declares suspending calls that, given a Context, fetch an array of integer codes with a force
 * flag, and submit an array of codes.
 */
package com.renvozo.webview.listener

import android.content.Context
import com.renvozo.webview.protocol.exception.ProtocolException
import org.json.JSONException
import java.io.IOException

interface ABTestingCodeListener {

    @Throws(ProtocolException::class, JSONException::class)
    suspend fun getABTestingCodes(context: Context, force : Boolean): IntArray

    @Throws(ProtocolException::class, IOException::class)
    suspend fun enterABTestingCodes(context: Context, codes: IntArray)
}
