// Stand-in for the maker's share SDK (libmtsns, served by no registry): the TikTok platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.TikTok

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformTikTok : Platform(*PACK_NAME_OVERSEA) {
    class ParamsShareImageTikTok : Platform.ShareParams()
    class ParamsShareVideoTikTok : Platform.ShareParams()

    companion object {
        @JvmField
        val PACK_NAME_OVERSEA = arrayOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")
    }
}
