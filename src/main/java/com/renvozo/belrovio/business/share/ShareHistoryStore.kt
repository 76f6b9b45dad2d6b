package com.renvozo.belrovio.business.share

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地分享记录存储
 */
class ShareHistoryStore(context: Context) {
    // 分享记录只保存在应用私有存储里
    val preferences: SharedPreferences = context.applicationContext.getSharedPreferences(
        "clipboard-share-history",
        Context.MODE_PRIVATE
    )

}
