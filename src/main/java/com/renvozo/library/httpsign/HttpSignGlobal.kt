package com.renvozo.library.httpsign

import android.content.Context

/**
 * 全局变量
 */
object HttpSignGlobal {

    /**
     * 全局唯一的Context对象
     */
    var globalContext: Context? = null

}
