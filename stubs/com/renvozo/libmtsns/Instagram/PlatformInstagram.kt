// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Instagram platform (feed and story), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Instagram

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformInstagram : Platform("com.instagram.android") {
    class ParamsShareInstagram : Platform.ShareParams()
    class ParamsVideoShareInstagram : Platform.ShareParams()
    class ParamsShareInstagramStory : Platform.ShareParams()
    class ParamsShareVideoInstagramStory : Platform.ShareParams()
}
