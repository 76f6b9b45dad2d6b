// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Twitter platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Twitter

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformTwitter : Platform("com.twitter.android") {
    class ParamsShareTwitter : Platform.ShareParams()
}
