// Stand-in for the maker's share SDK (libmtsns, served by no registry): the WeChat platform (chats, moments and stickers all go to its app), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Weixin

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformWeixin : Platform("com.tencent.mm") {
    class ParamsShareEmoji : Platform.ShareParams()
    class ParamsShareImage : Platform.ShareParams() {
        var isTimelineCb = false
    }
    class ParamsShareUrl : Platform.ShareParams() {
        var isTimelineCb = false
        var isImgMust = false
        var description: String? = null
        var url: String? = null

        override fun lines() = listOf(text, description, url)
    }
}
