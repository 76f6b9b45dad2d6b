/*
 * Default IPugStorageData that reads and writes key-value data through SpUtil, using the
 * application context held by PugImplEnum.INSTANCE.
 */
package com.renvozo.pug.internal

import android.content.Context
import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.util.SpUtil

/**
 * 默认存储实现类
 *
 */
class DefaultStorageData : IPugStorageData {


    override fun <T> getData(key: String, defValue: T): T {
        // Until appContext is set, reads return defValue and saves are dropped without notice.
        val context = PugImplEnum.INSTANCE.appContext ?: return defValue
        return SpUtil.getData(context
            ,key,defValue)
    }

    override fun saveData(key: String, value: Any) {
        val context = PugImplEnum.INSTANCE.appContext ?: return
        SpUtil.setData(context
            ,key,value)
    }
}
