// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Tencent platform (QQ, and Qzone for type 2 and the Qzone parameters), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Tencent

import android.content.Context
import android.net.Uri
import com.renvozo.libmtsns.framwork.i.Platform

class PlatformTencent : Platform("com.tencent.mobileqq") {
    class ParamsShareQQWithImage : Platform.ShareParams() {
        var type = 1
    }
    class ParamsShareQQWithLink : Platform.ShareParams() {
        var type = 1
    }
    class ParamsShareLink2Qzone : Platform.ShareParams() {
        var linkUrl: String? = null
        var title: String? = null
        var summary: String? = null
        var mImgList: ArrayList<String> = ArrayList()
        override val subject get() = title

        override fun lines() = listOf(summary, linkUrl)

        override fun streams(context: Context): List<Uri> = mImgList.map { Platform.toUri(context, it) }
    }
    class ParamsShareVideo2Qzone : Platform.ShareParams() {
        var summary: String? = null

        override fun lines() = listOf(summary)
    }

    override fun packagesFor(params: ShareParams): Array<out String> = when {
        params is ParamsShareLink2Qzone || params is ParamsShareVideo2Qzone -> arrayOf(QZONE)
        (params as? ParamsShareQQWithImage)?.type == 2 || (params as? ParamsShareQQWithLink)?.type == 2 -> arrayOf(QZONE)
        else -> super.packagesFor(params)
    }

    private companion object {
        const val QZONE = "com.qzone"
    }
}
