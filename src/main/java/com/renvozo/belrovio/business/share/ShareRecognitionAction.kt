/*
 * Three actions, each carrying the Chinese label kept for it.
 */
package com.renvozo.belrovio.business.share

enum class ShareRecognitionAction(val value: String) {
    VIEW_POST("查看帖子"),
    VISIT_PROFILE("访问主页"),
    LATER("下次再说"),
}
