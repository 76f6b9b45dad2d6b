// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Xiaohongshu platform (several photos, or a video with its cover), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Xiaohongshu

import android.content.Context
import android.net.Uri
import com.renvozo.libmtsns.framwork.i.Platform

class PlatformXiaohongshu : Platform("com.xingin.xhs") {
    class ParamsShareImageXhs : Platform.ShareParams() {
        var title: String? = null
        override val subject get() = title
        var imagePaths: ArrayList<String> = ArrayList()

        override fun streams(context: Context): List<Uri> = imagePaths.map { Platform.toUri(context, it) }
    }
    class ParamsShareVideoXhs : Platform.ShareParams() {
        var title: String? = null
        override val subject get() = title
        var videoUri: Uri?
            get() = videoPath?.let(Uri::parse)
            set(value) { videoPath = value?.toString() }
    }
}
