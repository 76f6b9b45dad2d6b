/*
 * Default IXCrashInitializer implementation, which starts xCrash by passing the context and the
 * caller's prepared init parameters straight to XCrash.init.
 */
package com.renvozo.library.appcia.crash.core

import android.content.Context
import com.renvozo.library.appcia.crash.base.IXCrashInitializer
import xcrash.ICrashCallback
import xcrash.XCrash

class DefaultXCrashInitializer : IXCrashInitializer {

    override fun init(context: Context, defaultParams: XCrash.InitParameters, callback: ICrashCallback) {
        XCrash.init(context, defaultParams)
    }
}
