/*
 * Contract for writing raw or preformatted log lines and for stopping output.
 */
package com.renvozo.pug.record

interface ILogRecorder {
    fun record(debugLevel: Int, tag: String, msg: String, tid: Int)
    fun recordFormatted(logText: String)
    fun stopWrite()
}
