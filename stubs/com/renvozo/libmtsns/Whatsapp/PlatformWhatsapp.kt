// Stand-in for the maker's share SDK (libmtsns, served by no registry): the WhatsApp platform, shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Whatsapp

import com.renvozo.libmtsns.framwork.i.Platform

class PlatformWhatsapp : Platform("com.whatsapp") {
    class ParamsShareImage : Platform.ShareParams()
    class ParamsShareVideo : Platform.ShareParams()
}
