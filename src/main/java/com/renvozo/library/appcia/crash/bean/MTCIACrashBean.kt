/*
 * Holds a crash reason and version string, with @Keep retaining the class.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

@Keep
class MTCIACrashBean {
    var crash_reson:String = ""
    var cia_version:String = ""
}
