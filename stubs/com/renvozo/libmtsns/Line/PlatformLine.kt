// Stand-in for the maker's share SDK (libmtsns, served by no registry): the LINE platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Line

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformLine : Platform("jp.naver.line.android") {
    class ParamsShareLine : Platform.ShareParams()
    class ParamsShareVideoLine : Platform.ShareParams()
}
