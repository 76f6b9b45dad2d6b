/*
 * Converts a ShareEntity from the web view into the parameter object a share platform expects, and
 * hands the result to a callback instead of returning it. Each toShareXxxParams extension first
 * makes its media local: getImagePath caches an image and writes the local path back into the
 * entity's images list, getVideoPath copies the video and writes back videoPath, and
 * getFileUriForPackages wraps a local file in a FileProvider content URI that named packages may
 * read. The callback receives (0, "SUCCESS", params) on success, (404, message, null) when
 * required media could not be made local, or (403, "not supported", null) for content types that
 * are not handled. Every builder suspends, so it must run inside a coroutine.
 */
@file:JvmName("WebViewShareHelperKt")

package com.renvozo.webview.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import com.renvozo.libmtsns.DouYin.PlatformDouYin
import com.renvozo.libmtsns.Facebook.PlatformFacebookSSOShare
import com.renvozo.libmtsns.Instagram.PlatformInstagram
import com.renvozo.libmtsns.Line.PlatformLine
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.TikTok.PlatformTikTok
import com.renvozo.libmtsns.Twitter.PlatformTwitter
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.Whatsapp.PlatformWhatsapp
import com.renvozo.libmtsns.Xiaohongshu.PlatformXiaohongshu
import com.renvozo.libmtsns.framwork.i.PhotoBean
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebViewUtils
import java.io.File
import java.io.FileOutputStream
import com.renvozo.libmtsns.Messenger.PlatformMessenger
import imaging.BitmapUtil
import util.IoUtils

/**
 * Downloads the image at [index] to a local cache file and replaces the entry in [images] with the local path.
 */
suspend fun getImagePath(
    webView: CommonWebView,
    images: ArrayList<String>,
    index: Int
): String? {
    // An out-of-range index returns null without touching the list, so an empty images list with
    // index 0 simply yields null.
    if (images.size <= index) {
        return null
    }
    val url = images[index]
    val cacheUrl = MTWebViewDownloadManager.cacheUrl(webView, url)
    // Only a non-empty result replaces the entry, so a failed download keeps the original URL.
    // After one success, the entity's list holds the local path, and a later call for the same
    // index passes that path, not the URL, to cacheUrl.
    if (!cacheUrl.isNullOrEmpty()) {
        images[index] = cacheUrl
    }
    WebViewUtils.logDebug("CommonWebView", "getImagePath $cacheUrl $url")
    return cacheUrl
}

/**
 * Copies the entity's video via MTWebViewDownloadManager.copyFile and, on a non-empty result,
 * writes the new path into shareEntity.videoPath so later reads see the copy. Returns null or
 * empty when the copy fails, and callers treat that as a 404.
 */
suspend fun getVideoPath(
    webView: CommonWebView,
    shareEntity: ShareEntity
): String? {
    val videoPath = shareEntity.videoPath
    val newLocalPath = MTWebViewDownloadManager.copyFile(webView, videoPath)
    if (!newLocalPath.isNullOrEmpty()) {
        shareEntity.videoPath = newLocalPath
    }
    WebViewUtils.logDebug("CommonWebView", "getImagePath $newLocalPath")
    return newLocalPath
}

/**
 * Takes a local file path, not a URL, and builds a content URI under the authority resolved by
 * WebViewFileUtils, then grants read access to each listed package. An empty array grants nothing.
 * FileProvider throws IllegalArgumentException when the file lies outside the paths configured for
 * that authority.
 */
fun getFileUriForPackages(context: Context, url: String, packages: Array<String>): String {
    val shareFile = File(url)
    val uriFile = FileProvider.getUriForFile(context, WebViewFileUtils.resolveFileProviderAuthority(context), shareFile)
    for (pkg in packages) {
        context.grantUriPermission(pkg, uriFile, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    return uriFile.toString()
}

/**
 * Image shares need the first image and pass it as a content URI granted to
 * PlatformDouYin.PACK_NAME_IN. Their text joins title and description but not the link. H5 shares
 * always succeed and attach the image only if it downloads. Every other type is treated as video
 * and needs the copy to succeed.
 */
suspend fun ShareEntity.toShareDouyinParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (this.isShareImage()) {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
            return
        }
        callback.invoke(0, "SUCCESS", PlatformDouYin.ParamsShareImageDouYin().apply {
            this.imagePath = getFileUriForPackages(webView.context, imagePath, PlatformDouYin.PACK_NAME_IN)
            this.text = title + description
        })
    } else if (this.isShareH5()) {
        callback.invoke(0, "SUCCESS", PlatformDouYin.ParamsShareH5DouYin().apply {
            // getImagePath suspends inside apply; this compiles because apply is inline, so the
            // call stays in the enclosing coroutine.
            getImagePath(webView, images, 0)?.let {
                this.imagePath = getFileUriForPackages(webView.context, it, PlatformDouYin.PACK_NAME_IN)
            }
            this.htmlUrl = link
            this.title = this@toShareDouyinParams.title
        })
    } else {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
            return
        }
        callback.invoke(0, "SUCCESS", PlatformDouYin.ParamsShareVideoDouYin().apply {
            this.videoPath = getFileUriForPackages(webView.context, videoPath, PlatformDouYin.PACK_NAME_IN)
        })
    }
}

suspend fun ShareEntity.toShareFacebookParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (isShareImage()) {
        val localPaths = ArrayList<String>()
        var i = 0
        // Collects at most six local images and skips failed downloads, so later images fill the
        // gaps. For example, with eight images where the second fails, indices 0 and 2 to 6 are
        // used, and index 7 is never fetched.
        while (i < images.size && localPaths.size < 6) {
            val cacheUrl = getImagePath(webView, images, i)
            if (cacheUrl != null) {
                localPaths.add(cacheUrl)
            }
            i++
        }
        if (localPaths.isEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            val builder: PlatformFacebookSSOShare.ShareImageParams.Builder = PlatformFacebookSSOShare.ShareImageParams.Builder(PhotoBean(Uri.fromFile(File(localPaths[0]))))
            localPaths.forEachIndexed { index, localPath ->
                if (index != 0) {
                    builder.addPhoto(Uri.fromFile(File(localPath)))
                }
            }
            val params = builder.build()
            params.text = title + description + link
            callback.invoke(0, "SUCCESS", params)
        }
    } else {
        // Anything that is not an image share, H5 included, takes the video path.
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            val params = PlatformFacebookSSOShare.ShareVideoParams.Builder(Uri.fromFile(File(videoPath)))
                    .setTitle(title)
                    .setText(description)
                    .build()
            callback.invoke(0, "SUCCESS", params)
        }
    }
}

/**
 * Passes raw local paths rather than content URIs. Non-video shares, H5 included, need the first
 * image to download, and the text joins title, description and link.
 */
suspend fun ShareEntity.toShareInstagramParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformInstagram.ParamsVideoShareInstagram().apply {
                this.videoPath = videoPath
                this.text = title + description + link
            })
        }
    } else {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            val params = PlatformInstagram.ParamsShareInstagram()
            params.text = title + description + link
            if (images.isNotEmpty()) {
                // This second call receives images[0] after the first call has already rewritten
                // it, so imagePath gets whatever cacheUrl returns for that local path.
                params.imagePath = getImagePath(webView, images, 0)
            }
            callback.invoke(0, "SUCCESS", params)
        }
    }
}

/**
 * Uses the same branching as toShareInstagramParams but builds story params, and the image path
 * comes from the single download.
 */
suspend fun ShareEntity.toShareInstagramStoryParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformInstagram.ParamsShareVideoInstagramStory().apply {
                text = title + description + link
                this.videoPath = videoPath
            })
        }
    } else {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformInstagram.ParamsShareInstagramStory().apply {
                text = title + description + link
                this.imagePath = imagePath
            })
        }
    }
}

suspend fun ShareEntity.toShareLineParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Video needs a successful copy. Every other share succeeds, with imagePath left null when the
    // first image is missing or fails.
    if (isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformLine.ParamsShareVideoLine().apply {
                this.videoPath = videoPath
                text = title + description + link
            })
        }
    } else {
        callback.invoke(0, "SUCCESS", PlatformLine.ParamsShareLine().apply {
            this.imagePath = getImagePath(webView, images, 0)
            text = title + description + link
        })
    }
}

suspend fun ShareEntity.toShareMessengerParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Both branches set autoLogin. Video params carry no text, while image params join title,
    // description and link through the labelled receiver.
    if (this.isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformMessenger.ParamsVideoShareMessenger().apply {
                autoLogin = true
                this.videoPath = videoPath
            })
        }
    } else {
        val imagePath = getImagePath(webView, this.images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo ${this.images}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformMessenger.ParamsShareMessenger().apply {
                autoLogin = true
                text = this@toShareMessengerParams.title + this@toShareMessengerParams.description + this@toShareMessengerParams.link
                this.imagePath = imagePath
            })
        }
    }
}

suspend fun ShareEntity.toShareMoreParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Content URIs here are built with an empty package list, so no per-package read grant is
    // made. Video params also carry the joined text. Image params carry only the optional image
    // and never fail.
    if (this.isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", ShareMoreParamsWithText().apply {
                this.text = title + description + link
                this.videoPath = getFileUriForPackages(webView.context, videoPath, emptyArray())
            })
        }
    } else {
        callback.invoke(0, "SUCCESS", ShareMoreParamsWithImage().apply {
            getImagePath(webView, images, 0)?.let {
                if (it.isNotEmpty()) {
                    this.imagePath = getFileUriForPackages(webView.context, it, emptyArray())
                }
            }
        })
    }
}

suspend fun ShareEntity.toShareQQParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // The first image is fetched before the type check, so link shares also trigger a download,
    // and they still succeed with a null imagePath. Both QQ params set type 1, while
    // toShareQZoneParams sets 2 for images.
    val imagePath = getImagePath(webView, images, 0)
    if (isShareImage()) {
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTencent.ParamsShareQQWithImage().apply {
                this.imagePath = imagePath
                this.type = 1
            })
        }
    } else {
        callback.invoke(0, "SUCCESS", PlatformTencent.ParamsShareQQWithLink().apply {
            this.imagePath = imagePath
            this.type = 1
            text = title + description + link
        })
    }
}

suspend fun ShareEntity.toShareQZoneParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (isShareImage()) {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTencent.ParamsShareQQWithImage().apply {
                this.imagePath = imagePath
                this.type = 2
            })
        }
    } else if (isShareH5()) {
        val localPaths = ArrayList<String>()
        // Unlike the Facebook branch, every image is downloaded with no cap, and this H5 share
        // fails with 404 only when none of them succeed.
        for (i in images.indices) {
            val cacheUrl = getImagePath(webView, images, i)
            if (cacheUrl != null) {
                localPaths.add(cacheUrl)
            }
        }
        if (localPaths.isEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTencent.ParamsShareLink2Qzone().apply {
                linkUrl = link
                // The labelled receiver is needed because the params object also has a title
                // field, and an unqualified title inside apply would read that field.
                title = this@toShareQZoneParams.title
                summary = description
                mImgList = localPaths
            })
        }
    } else {
        // Every remaining type falls through to video, and the summary joins title, description
        // and link.
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTencent.ParamsShareVideo2Qzone().apply {
                this.videoPath = videoPath
                summary = title + description + link
            })
        }
    }
}

suspend fun ShareEntity.toShareSMSParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Same shape as toShareMoreParams: the video goes out as a content URI without grants plus
    // joined text, and the image branch never fails.
    if (this.isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", ShareSmsParamsWithText().apply {
                this.text = title + description + link
                this.videoPath = getFileUriForPackages(webView.context, videoPath, emptyArray())
            })
        }
    } else {
        callback.invoke(0, "SUCCESS", ShareSmsParamsWithImage().apply {
            getImagePath(webView, images, 0)?.let {
                if (it.isNotEmpty()) {
                    this.imagePath = getFileUriForPackages(webView.context, it, emptyArray())
                }
            }
        })
    }
}

suspend fun ShareEntity.toShareSinaWeiboParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // The first image must download before any branch is chosen. So video shares and unsupported
    // types also get 404 when images is empty or the download fails, and 403 is reachable only
    // after an image was cached.
    val imagePath = getImagePath(webView, images, 0)
    if (imagePath.isNullOrEmpty()) {
        callback.invoke(404, "Fail Download Photo $images", null)
    } else if (isShareImage()) {
        // BitmapUtil turns the cached file into a Bitmap, and a null result makes the image share
        // a 404.
        val bmp = BitmapUtil.loadBitmap(1000000, imagePath)
        if (bmp == null) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformWeiboSSOShare.ParamsWeiboSSOTextImage().apply {
                imageBitmap = bmp
                text = title + description + link
            })
        }
    } else if (isShareH5()) {
        // Passes a different first argument to loadBitmap than the image branch does. When no
        // bitmap results, the share falls back to plain text with no image instead of failing.
        val bmp = if (!imagePath.isNullOrEmpty()) BitmapUtil.loadBitmap(40 * 1000, imagePath) else null
        if (bmp == null) {
            callback.invoke(0, "SUCCESS", PlatformWeiboSSOShare.ParamsWeiboSSOTextImage().apply {
                text = title + description + link
            })
        } else {
            callback.invoke(0, "SUCCESS", PlatformWeiboSSOShare.ParamsWeiboSSOWebPage().apply {
                // For the web page card, text carries only the description, while title and url go
                // in their own fields and the bitmap becomes the thumbnail.
                text = this@toShareSinaWeiboParams.description
                this.title = this@toShareSinaWeiboParams.title
                this.description = this@toShareSinaWeiboParams.description
                this.url = link
                thumbImg = bmp
            })
        }
    } else if (isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformWeiboSSOShare.ParamsWeiboSSOVideoByIntent().apply {
                this.videoPath = videoPath
            })
        }
    } else {
        callback.invoke(403, "not supported", null)
    }
}

suspend fun ShareEntity.toShareTikTokParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Both branches grant the content URI to PlatformTikTok.PACK_NAME_OVERSEA. Every non-image
    // share is treated as video, and video params carry no text.
    if (this.isShareImage()) {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTikTok.ParamsShareImageTikTok().apply {
                this.imagePath = getFileUriForPackages(webView.context, imagePath, PlatformTikTok.PACK_NAME_OVERSEA)
                this.text = title + description + link
            })
        }
    } else {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformTikTok.ParamsShareVideoTikTok().apply {
                this.videoPath = getFileUriForPackages(webView.context, videoPath, PlatformTikTok.PACK_NAME_OVERSEA)
            })
        }
    }
}

suspend fun ShareEntity.toShareTwitterParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Every share through this builder, whatever its type, requires the first image to download,
    // and the text joins title, description and link.
    val imagePath = getImagePath(webView, images, 0)
    if (imagePath.isNullOrEmpty()) {
        callback.invoke(404, "Fail Download Photo $images", null)
    } else {
        callback.invoke(0, "SUCCESS", PlatformTwitter.ParamsShareTwitter().apply {
            autoLogin = true
            if (images.isNotEmpty()) {
                this.imagePath = getImagePath(webView, images, 0)
            }
            text = title + description + link
        })
    }
}

suspend fun ShareEntity.toShareWeixinEmojiParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // resultPath sits outside apply so the re-encoded file's path can be chosen over the cached
    // original at the end.
    var resultPath: String? = null
    val imagePath = getImagePath(webView, images, 0)
    if (imagePath.isNullOrEmpty()) {
        callback.invoke(404, "Fail Download Photo $images", null)
    } else {
        callback.invoke(0, "SUCCESS", PlatformWeixin.ParamsShareEmoji().apply {
            // inJustDecodeBounds reads only the dimensions without allocating pixels. An
            // unreadable file leaves them at -1, so no scaling happens and the cached path is used
            // as is.
            val bmOptions = BitmapFactory.Options()
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, bmOptions)
            val imageHeight: Int = bmOptions.outHeight
            val imageWidth = bmOptions.outWidth
            val maxSide = 960 //允许的最大高或宽
            var suggestedScaleFactor = 1
            // Doubling continues until both sides divided by the factor fall below 960. For
            // example, 2000×1000 gives 1000×500 at factor 2, still at least 960 wide, so the
            // factor becomes 4 and gives 500×250. Images no larger than 960 on either side keep
            // factor 1 and are not re-encoded.
            if (imageWidth > maxSide || imageHeight > maxSide) {
                suggestedScaleFactor *= 2
                while (imageWidth / suggestedScaleFactor >= maxSide || imageHeight / suggestedScaleFactor >= maxSide) {
                    suggestedScaleFactor *= 2
                }
            }
            var newBitmap: Bitmap? = null
            if (suggestedScaleFactor > 1) {
                // A power-of-two inSampleSize plus RGB_565 (two bytes per pixel, no alpha) keeps
                // the decoded bitmap small. A null decode leaves newBitmap null, and the cached
                // path is kept.
                bmOptions.inSampleSize = suggestedScaleFactor
                bmOptions.inJustDecodeBounds = false
                bmOptions.inPreferredConfig = Bitmap.Config.RGB_565
                newBitmap = BitmapFactory.decodeFile(imagePath, bmOptions)
            }
            if (newBitmap != null) {
                val format = Bitmap.CompressFormat.JPEG
                // Re-encodes as JPEG at quality 100 into a new path from MediaFileManager. The
                // stream is closed whether or not compress succeeds, and only a successful
                // compress switches imagePath to the new file.
                val newPath = MediaFileManager.createImagePath(webView, "jpg")
                val fos = FileOutputStream(newPath)
                val success = newBitmap.compress(format, 100, fos)
                IoUtils.closeQuietly(fos)
                if (success) {
                    resultPath = newPath
                }
            }
            if (!resultPath.isNullOrEmpty()) {
                this.imagePath = resultPath
            } else {
                this.imagePath = imagePath
            }
        })
    }
}

suspend fun ShareEntity.toShareWeixinParams(
    webView: CommonWebView,
    isTimeLine: Boolean,
    callback: (Int, String, Any?) -> Unit
) {
    // The first image is fetched up front for both supported branches, and isTimeLine is copied
    // into isTimelineCb. Image shares need the download, while H5 shares succeed either way. Any
    // other type gets 403.
    val imagePath = getImagePath(webView, images, 0)
    if (isShareImage()) {
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformWeixin.ParamsShareImage().apply {
                this.imagePath = imagePath
                isTimelineCb = isTimeLine
            })
        }
    } else if (isShareH5()) {
        callback.invoke(0, "SUCCESS", PlatformWeixin.ParamsShareUrl().apply {
            if (images.isNotEmpty()) {
                this.imagePath = imagePath
            }
            // isImgMust is true only when a local image path exists, so a URL share without an
            // image does not demand one.
            isImgMust = !imagePath.isNullOrEmpty()
            // text holds only the title, and description comes from the entity through the
            // labelled receiver, because the params have their own description field.
            text = title
            description = this@toShareWeixinParams.description
            isTimelineCb = isTimeLine
            url = link
        })
    } else {
        callback.invoke(403, "not supported", null)
    }
}

suspend fun ShareEntity.toShareWhatsAppParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    // Passes raw local paths with no text. Non-video shares, H5 included, need the first image to
    // download.
    if (isShareVideo()) {
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformWhatsapp.ParamsShareVideo().apply {
                this.videoPath = videoPath
            })
        }
    } else {
        val imagePath = getImagePath(webView, images, 0)
        if (imagePath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            callback.invoke(0, "SUCCESS", PlatformWhatsapp.ParamsShareImage().apply {
                this.imagePath = imagePath
            })
        }
    }
}

suspend fun ShareEntity.toShareXHSParams(
    webView: CommonWebView,
    callback: (Int, String, Any?) -> Unit
) {
    if (isShareVideo()) {
        val params = PlatformXiaohongshu.ParamsShareVideoXhs()
        val videoPath = getVideoPath(webView, this)
        if (videoPath.isNullOrEmpty()) {
            callback.invoke(404, "Fail Copy Video ${this.videoPath}", null)
        } else {
            // The video is exposed as a content URI granted to one hard-coded package. imagePath
            // takes whatever WebViewUtils.saveImageToCache returns for the video path, and text
            // joins description and link.
            params.videoUri = Uri.parse(getFileUriForPackages(webView.context, videoPath, arrayOf("com.xingin.xhs")))
            params.imagePath = WebViewUtils.saveImageToCache(webView, videoPath)
            params.title = title
            params.text = description + link
            callback.invoke(0, "SUCCESS", params)
        }
    } else {
        // All images are downloaded with no cap, failures are skipped, and only a list where every
        // download failed gives 404. Title goes in its own field, while text joins description and
        // link.
        val localPaths = ArrayList<String>()
        for (i in images.indices) {
            val cacheUrl = getImagePath(webView, images, i)
            if (cacheUrl != null) {
                localPaths.add(cacheUrl)
            }
        }
        if (localPaths.isEmpty()) {
            callback.invoke(404, "Fail Download Photo $images", null)
        } else {
            val builder: PlatformXiaohongshu.ParamsShareImageXhs = PlatformXiaohongshu.ParamsShareImageXhs()
            builder.imagePaths = localPaths
            builder.title = title
            builder.text = description + link
            callback.invoke(0, "SUCCESS", builder)
        }
    }
}
