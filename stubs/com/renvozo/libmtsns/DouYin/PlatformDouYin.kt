// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Douyin platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.DouYin

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformDouYin : Platform(*PACK_NAME_IN) {
    class ParamsShareImageDouYin : Platform.ShareParams()
    class ParamsShareVideoDouYin : Platform.ShareParams()
    class ParamsShareH5DouYin : Platform.ShareParams() {
        var htmlUrl: String? = null
        var title: String? = null
        override val subject get() = title

        override fun lines() = listOf(text, htmlUrl)
    }

    companion object {
        @JvmField
        val PACK_NAME_IN = arrayOf("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite")
    }
}
