// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Weibo platform (a bitmap it is given is written to the cache to be shared), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.SinaWeibo

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.renvozo.libmtsns.framwork.i.Platform
import java.io.File

class PlatformWeiboSSOShare : Platform("com.sina.weibo") {
    class ParamsWeiboSSOTextImage : Platform.ShareParams() {
        var imageBitmap: Bitmap? = null

        override fun streams(context: Context): List<Uri> = listOfNotNull(imageBitmap?.let { cached(context, it) })
    }
    class ParamsWeiboSSOWebPage : Platform.ShareParams() {
        var thumbImg: Bitmap? = null
        var title: String? = null
        var description: String? = null
        var url: String? = null
        override val subject get() = title

        override fun lines() = listOf(text, description, url)

        override fun streams(context: Context): List<Uri> = listOfNotNull(thumbImg?.let { cached(context, it) })
    }
    class ParamsWeiboSSOVideoByIntent : Platform.ShareParams()

    private companion object {
        fun cached(context: Context, bitmap: Bitmap): Uri {
            val file = File(context.cacheDir, "weibo_share_${System.nanoTime()}.jpg")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return Platform.toUri(context, file.path)
        }
    }
}
