/*
 * Lets callers start XCrash themselves, given the context, default init parameters and crash
 * callback.
 */
package com.renvozo.library.appcia.crash.base

import android.content.Context

import xcrash.ICrashCallback
import xcrash.XCrash

interface IXCrashInitializer {
    //初始化XCrash
    fun init(context: Context, defaultParams: XCrash.InitParameters, callback: ICrashCallback)
}
