/*
 * Share destinations, each tied to the Android package name of its app.
 */
package com.renvozo.belrovio.business.share

enum class ShareTarget(internal val packageName: String) {
    WECHAT("com.tencent.mm"),
    XIAOHONGSHU("com.xingin.xhs"),
    DOUYIN("com.ss.android.ugc.aweme"),
}
