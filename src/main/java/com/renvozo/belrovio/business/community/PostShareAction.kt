/*
 * Post share and management actions, each holding a Chinese label string in value.
 */
package com.renvozo.belrovio.business.community

enum class PostShareAction(val value: String) {
    COPY_CODE("复制分享码"),
    DOWNLOAD_IMAGE("下载分享图"),
    DELETE_POST("删除帖子"),
    WECHAT("分享至微信"),
    XIAOHONGSHU("分享至小红书"),
    DOUYIN("分享至抖音"),
    CLOSE("关闭")
}
