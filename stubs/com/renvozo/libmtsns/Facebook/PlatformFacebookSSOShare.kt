// Stand-in for the maker's share SDK (libmtsns, served by no registry): the Facebook platform (several photos, or a video), shared through the
// system to its app (framwork.i.Platform does the share).
package com.renvozo.libmtsns.Facebook

import android.content.Context
import android.net.Uri
import com.renvozo.libmtsns.framwork.i.PhotoBean
import com.renvozo.libmtsns.framwork.i.Platform

class PlatformFacebookSSOShare : Platform("com.facebook.katana") {
    class ShareImageParams(private val photos: List<Uri>) : Platform.ShareParams() {
        override fun streams(context: Context): List<Uri> = photos.map { Platform.toUri(context, it.toString()) }

        class Builder(first: PhotoBean) {
            private val photos = arrayListOf(first.uri)

            fun addPhoto(uri: Uri) = apply { photos.add(uri) }

            fun build() = ShareImageParams(photos)
        }
    }
    class ShareVideoParams : Platform.ShareParams() {
        var title: String? = null
        override val subject get() = title

        class Builder(video: Uri) {
            private val params = ShareVideoParams().apply { videoPath = video.toString() }

            fun setTitle(title: String?) = apply { params.title = title }

            fun setText(text: String?) = apply { params.text = text }

            fun build() = params
        }
    }
}
