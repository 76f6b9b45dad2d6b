// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Messenger platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Messenger

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformMessenger : Platform("com.facebook.orca") {
    class ParamsShareMessenger : Platform.ShareParams()
    class ParamsVideoShareMessenger : Platform.ShareParams()
}
