/*
 * Supplies the stock implementations behind the webview's replaceable hooks: media choosing, A/B
 * codes, event tracking, video metadata, uploads and sharing. Each one sits in a volatile field of
 * a single object, so a host can swap it at runtime and other threads see the new instance. Many
 * entry points without built-in support answer with code 403 and "not support", either by throwing
 * ProtocolException or by passing that pair to a callback. The longer paths read video metadata
 * through MediaMetadataRetriever and route a share: pick a platform for the channel, build
 * channel-specific parameters, then hand them to that platform.
 */
package com.renvozo.webview.listener

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.renvozo.webview.protocol.video.CompressVideoParams
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.layout.Api30Outlines
import androidx.fragment.app.FragmentActivity
import android.provider.Telephony
import com.renvozo.libmtsns.DouYin.PlatformDouYin
import com.renvozo.libmtsns.Facebook.PlatformFacebookSSOShare
import com.renvozo.libmtsns.Instagram.PlatformInstagram
import com.renvozo.libmtsns.Line.PlatformLine
import com.renvozo.libmtsns.Messenger.PlatformMessenger
import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare
import com.renvozo.libmtsns.Tencent.PlatformTencent
import com.renvozo.libmtsns.TikTok.PlatformTikTok
import com.renvozo.libmtsns.Twitter.PlatformTwitter
import com.renvozo.libmtsns.Weixin.PlatformWeixin
import com.renvozo.libmtsns.Whatsapp.PlatformWhatsapp
import com.renvozo.libmtsns.Xiaohongshu.PlatformXiaohongshu
import com.renvozo.libmtsns.framwork.i.Platform
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.share.ShareChannelViewHolder
import com.renvozo.webview.share.showShareUi
import com.renvozo.webview.share.toShareDouyinParams
import com.renvozo.webview.share.toShareFacebookParams
import com.renvozo.webview.share.toShareInstagramParams
import com.renvozo.webview.share.toShareInstagramStoryParams
import com.renvozo.webview.share.toShareLineParams
import com.renvozo.webview.share.toShareMessengerParams
import com.renvozo.webview.share.toShareMoreParams
import com.renvozo.webview.share.toShareQQParams
import com.renvozo.webview.share.toShareQZoneParams
import com.renvozo.webview.share.toShareSMSParams
import com.renvozo.webview.share.toShareSinaWeiboParams
import com.renvozo.webview.share.toShareTikTokParams
import com.renvozo.webview.share.toShareTwitterParams
import com.renvozo.webview.share.toShareWeixinEmojiParams
import com.renvozo.webview.share.toShareWeixinParams
import com.renvozo.webview.share.toShareWhatsAppParams
import com.renvozo.webview.share.toShareXHSParams
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.network.UploadTaskGroup
import com.renvozo.webview.protocol.ui.WindowStyle
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import com.renvozo.webview.protocol.video.VideoInfo
import com.renvozo.webview.utils.WebViewUtils
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("UNUSED")
object DefaultListeners {

    /**
     * Callbacks grouped by event name. Each list is a CopyOnWriteArrayList, so iterating it while
     * callbacks are added or removed walks a snapshot rather than throwing
     * ConcurrentModificationException; the map around the lists is a plain HashMap.
     */
    @JvmField
    val listenersByEvent = HashMap<String, CopyOnWriteArrayList<Callback>>()

    /**
     * Default chooser delegate: several media entry points forward to static helpers on
     * WebChooserDelegate, and the rest return fixed values or do nothing.
     */
    @JvmField
    @Volatile
    var defaultWebViewListener: WebChooserDelegate = object : WebChooserDelegate {
        override fun getUserAgent(): String {
            TODO("Not yet implemented")
        }

        // No extra parameters by default; callers get null, not an empty map.
        override fun getExtraParams(): HashMap<String, Any>? {
            return null
        }

        override fun showOpenAppConfirm(
            fragment: FragmentActivity,
            packageName: String,
            callback: (Boolean) -> Unit
        ) {
            WebChooserDelegate.showOpenAppConfirm(
                fragment,
                packageName,
                callback
            )
        }

        override fun openCamera(
            activity: FragmentActivity,
            webView: CommonWebView,
            chooseImageParams: ChooseImageParams,
            callback: (Intent?, Uri?) -> Unit
        ) {
            WebChooserDelegate.requestCameraForImage(
                activity,
                webView,
                chooseImageParams,
                callback
            )
        }

        override fun openAlbum(
            activity: FragmentActivity,
            webView: CommonWebView,
            params: ChooseImageParams,
            callback: (Intent?, List<Uri>?) -> Unit
        ) {
            // Unlike openCamera, the album helpers take this delegate itself as their first
            // argument.
            WebChooserDelegate.pickImagesFromAlbum(
                this,
                activity,
                webView,
                params,
                callback
            )
        }

        // Not a runtime permission check: true only when the context's package name equals one
        // fixed value, false for every other app.
        override fun isPermissionGranted(context: Context): Boolean {
            return context.packageName == "com.mt.mtxx.mtxx"
        }

        override fun showUpdateDialog(
            fragment: FragmentActivity,
            callback: (Int, String) -> Unit
        ) {
            WebChooserDelegate.showUpdateDialog(
                fragment,
                callback
            )
        }

        // The result string and failCode are never read; every call yields a ResponseMeta with
        // code 403 and message "not support".
        override suspend fun resolveMediaResult(
            fragment: Context,
            resultString: String,
            failCode: Int
        ): ResponseMeta {
            return ResponseMeta(null, 403, "not support")
        }

        // No share channels are advertised by default.
        override fun getSupportedChannels(): List<String> {
            return emptyList()
        }

        override fun createPickIntent(requestCode: Int, mimeType: String?): Intent {
            // The helper takes its arguments in a different order from this method: this delegate,
            // then mimeType, then requestCode.
            return WebChooserDelegate.buildPickIntent(this, mimeType, requestCode)
        }

        override fun canHandleIntent(intent: Intent): Boolean {
            // True only for an intent whose explicit package is one fixed value; an intent with no
            // package set yields null and so false.
            return intent.getPackage() == "com.google.android.gms"
        }

        @SuppressLint("ClassVerificationFailure", "NewApi")
        override fun supportsPhotoPicker(): Boolean {
            // SDK 33 and above always returns true. SDK 30 to 32 returns true only when
            // Api30Outlines.sdkExtensionVersionR() is at least 2, so SDK 31 with a value of 1 gives
            // false.
            return Build.VERSION.SDK_INT >= 33 ||
                (Build.VERSION.SDK_INT >= 30 && Api30Outlines.sdkExtensionVersionR() >= 2)
        }

        override fun buildFilePath(
            context: Context,
            mimeType: String,
            suffix: String
        ): String {
            // mimeType is ignored; the path always comes from the video-path helper, built from
            // context and suffix alone.
            return WebChooserDelegate.buildVideoPath(
                context,
                suffix
            )
        }

        override fun resolveScriptResult(
            context: Context,
            imagePath: String?,
            fallback: String?
        ): String {
            // imagePath is ignored; the image path is built from fallback, with null turned into
            // an empty string before the call.
            return WebChooserDelegate.buildImagePath(
                context,
                fallback.orEmpty()
            )
        }

        override fun setEnabled(context: Context, privacyType: String, enabled: Boolean) {
            // Stores the flag under privacyType in the private "webview_privacy" preferences;
            // apply() writes to disk in the background while the in-memory value updates at once.
            context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(privacyType, enabled)
                .apply()
        }

        override fun isMimeTypeSupported(context: Context, privacyType: String?): Boolean {
            // Reads the flag setEnabled wrote under the same key in the same preferences file; a
            // key never written gives false.
            return context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE).getBoolean(privacyType, false)
        }

        override fun logMessage(packageName: String) {
        }

        override fun getRequestInterceptors(): List<*> {
            TODO("Not yet implemented")
        }

        override fun notifyChooserResult(requestCode: Int, currentPhotoPath: String, uri: String) {
        }

        /**
         * 选择媒体
         */
        override fun chooseMedia(
            activity: FragmentActivity,
            webView: CommonWebView,
            params: ChooseMediaProtocol.MediaChooserParams,
            callback: (Intent?, Intent?) -> Unit
        ) {
            WebChooserDelegate.rejectMediaChooser(
                activity,
                webView,
                params,
                callback
            )
        }

        /**
         * 从相册选择媒体内容
         */
        override fun chooseMediaWithAlbum(
            activity: FragmentActivity,
            webView: CommonWebView,
            params: ChooseMediaProtocol.MediaChooserParams,
            callback: (Intent?, List<Uri>?) -> Unit
        ) {
            WebChooserDelegate.pickMediaFromAlbum(
                this,
                activity,
                webView,
                params,
                callback
            )
        }

        // chooseVideo hands this delegate to its helper, while chooseVideoWithCamera, like
        // openCamera, does not; both return whatever the helper returns.
        override fun chooseVideo(
            activity: FragmentActivity,
            webView: CommonWebView,
            chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
            callback: (Intent?, List<Uri>?) -> Unit
        ) = WebChooserDelegate.pickVideoFromAlbum(
            this,
            activity,
            webView,
            chooseVideoParams,
            callback
        )

        override fun chooseVideoWithCamera(
            activity: FragmentActivity,
            webView: CommonWebView,
            chooseVideoParams: ChooseVideoProtocol.VideoChooserParams,
            callback: (Intent?, String?, Uri?) -> Unit
        ) = WebChooserDelegate.requestCameraForVideo(
            activity,
            webView,
            chooseVideoParams,
            callback
        )

        // The default opens no window; src and style are dropped.
        override fun openWebWindow(
            activity: FragmentActivity,
            src: String,
            style: WindowStyle
        ) {
        }

        override fun startVideoCapture(
            activity: FragmentActivity,
            src: String,
            maxWidth: Float,
            maxHeight: Float,
            isRecording: Boolean,
            callback: ((Intent?, Intent?) -> Unit)?
        ) {
            // Capture is not supported: a supplied callback is invoked at once with two nulls, and
            // a null callback means nothing happens.
            callback?.invoke(null, null)
        }

        override fun clearChooserCache(context: Context) {}
    }

    @JvmField
    @Volatile
    var defaultAbTestingListener: ABTestingCodeListener = object : ABTestingCodeListener {
        override suspend fun getABTestingCodes(context: Context, absolute: Boolean): IntArray {
            throw ProtocolException(403, "not support")
        }

        override suspend fun enterABTestingCodes(context: Context, groups: IntArray) {
            throw ProtocolException(403, "not support")
        }
    }

    @JvmField
    @Volatile
    var defaultTracker: WebEventTracker = object : WebEventTracker {
        @Throws(ProtocolException::class)
        override fun trackEvent(
            eventType: Int,
            eventModule: Int,
            eventId: String,
            eventValue: Map<String, String>?
        ) {
            throw ProtocolException(403, "not support")
        }

        override fun getGid(): String {
            return ""
        }

        override fun getGnumToken(): String {
            return ""
        }
    }

    @JvmField
    @Volatile
    var videoInfoProvider: DefaultVideoInfoProvider = DefaultVideoInfoProvider()

    /**
     * Reads metadata and duration with MediaMetadataRetriever; clipping and compression are not
     * supported and throw ProtocolException 403.
     */
    class DefaultVideoInfoProvider : VideoInfoProvider {

        override fun clipVideo(context: Context, src: String, tempFilePath: String, startTime: Double, endTime: Double): Boolean {
            throw ProtocolException(403, "not support")
        }

        @Throws(IOException::class)
        override fun getVideoInfo(commonWebView: CommonWebView, src: String): VideoInfo {
            // Released in the finally block below, whether the method returns or throws.
            val retriever = MediaMetadataRetriever()
            try {
                // File length and the cached image are computed before any metadata is read, so a
                // source the retriever then rejects still costs that work before the exception
                // leaves.
                val videoInfo =
                    VideoInfo(
                        src,
                        WebViewUtils.getFileLength(commonWebView.context, src),
                        WebViewUtils.saveImageToCache(commonWebView, src)
                    )
                if (src.startsWith("content://")) {
                    retriever.setDataSource(commonWebView.context, Uri.parse(src))
                } else {
                    retriever.setDataSource(src)
                }
                var extractMetadata =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                // Parsed through Double, so "1920" and "1920.0" both give 1920; absent metadata
                // gives 0, and a non-numeric string throws NumberFormatException out of the method
                // after the retriever is released.
                videoInfo.width = if (extractMetadata != null) extractMetadata.toDouble().toInt() else 0
                extractMetadata =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                videoInfo.height = if (extractMetadata != null) extractMetadata.toDouble().toInt() else 0
                extractMetadata =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // Kept in milliseconds for the fps fallback below; 10000 becomes 10.0 seconds, and
                // missing metadata defaults to 1 ms, giving 0.001 seconds.
                val duration = if (extractMetadata != null) extractMetadata.toDouble().toInt() else 1
                videoInfo.duration = duration.toDouble() / 1000.0
                // When rotation metadata is missing, the elvis yields the Int -1, which matches
                // none of the string cases below and so maps to "up".
                val orientation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?: -1
                WebViewUtils.logDebug(
                    "getVideoInfo",
                    "orientation $orientation"
                )
                videoInfo.orientation =
                    when (orientation) {
                        "90" -> "right"
                        "180" -> "down"
                        "270" -> "left"
                        else -> "up"
                    }
                videoInfo.type = WebViewUtils.getFileExtension(commonWebView.context, src)
                extractMetadata =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                // Bitrate parses through Double, then Long; missing metadata gives 0.
                videoInfo.bitrate = (if (extractMetadata != null) extractMetadata.toDouble().toLong() else 0).toLong()
                extractMetadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                // A capture frame rate such as "29.97" is used as is; an empty string leaves fps
                // null for the fallback.
                if ((extractMetadata != null) && (extractMetadata.isNotEmpty())) {
                    videoInfo.fps = extractMetadata.toFloat()
                }
                if ((videoInfo.fps == null) || videoInfo.fps == 0f) {
                    // No usable frame rate: derive it from the frame count, else fall back to 30
                    extractMetadata =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                    // duration > 0 guards the division and is false only when the container
                    // reports 0 ms. Example: 300 frames over 10000 ms gives 300 * 1000 / 10000 =
                    // 30 fps.
                    if ((extractMetadata != null) && (extractMetadata.isNotEmpty()) && duration > 0) {
                        videoInfo.fps = extractMetadata.toInt().toFloat() * 1000.0f / duration.toFloat()
                    } else {
                        videoInfo.fps = 30f
                    }
                }
                return videoInfo
            } finally {
                retriever.release()
            }

        }

        /**
         * 读取视频时长（秒），失败时返回 0
         */
        override fun getVideoDuration(context: Context, src: String): Float {
            var duration = 0.0f
            // use closes the retriever when the block ends, including when the catch below has
            // handled an exception.
            MediaMetadataRetriever().use {
                try {
                    if (src.startsWith("content://") || src.startsWith("file://")) {
                        context.contentResolver.openFileDescriptor(Uri.parse(src), "r")?.use { pfd ->
                            it.setDataSource(pfd.fileDescriptor)
                        }
                    } else {
                        it.setDataSource(src)
                    }
                    val extractMetadata: String? = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    // The duration must be an integer string: "12345" ms gives 12.345 seconds, and
                    // missing metadata gives 0.
                    val n = extractMetadata?.toInt() ?: 0
                    duration = n.toFloat() / 1000.0f
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            }
            return duration
        }

        @Throws(Exception::class)
        override fun compressVideo(activity: Activity, params: CompressVideoParams, tempPath: String): Boolean {
            throw ProtocolException(403, "not support")
        }


    }

    @JvmField
    @Volatile
    var networkHandler: NetworkHandler = object : NetworkHandler {
        @Throws(Exception::class)
        override fun sendRequest(appKey: String, url: String?, type: String, extension: String, taskGroup: UploadTaskGroup?) {
            throw ProtocolException(403, "not support")
        }


        override fun isSupported(appKey: String, scene: String?): Boolean {
            return false;
        }

    }

    @JvmField
    @Volatile
    var shareHandler: DefaultShareHandler = DefaultShareHandler()

    /**
     * The ShareHandler override shows the share sheet, while the extra suspend share overload
     * sends straight to a single channel.
     */
    class DefaultShareHandler : ShareHandler {
        override fun share(
            activity: FragmentActivity,
            commonWebView: CommonWebView,
            shareEntity: ShareEntity,
            channels: List<String>,
            callback: (Int, String?, String?) -> Unit
        ) {
            showShareUi(true, commonWebView, shareEntity, channels, callback, activity)
        }

        /** Shows [channel] in a sheet item: its name under the share icon. */
        fun onBindShareChannel(holder: ShareChannelViewHolder, channel: String) {
            holder.icon.setImageResource(android.R.drawable.ic_menu_share)
            // Shows the enum name of the ShareChannel whose channel string matches; an unknown
            // channel string is shown as is.
            holder.title.text = ShareChannel.entries.firstOrNull { it.channel == channel }?.name ?: channel
        }

        /** Shares [shareEntity] to [channel] through its platform; [callback] gets the result code and message. */
        suspend fun share(
            activity: FragmentActivity,
            webView: CommonWebView,
            shareEntity: ShareEntity,
            channel: String,
            callback: (Int, String) -> Unit
        ) {
            // The platform is picked before any parameters are built. QQ and Qzone, the three
            // Weixin channels and both Instagram channels each share one platform type, and a
            // channel with no case, such as More, gets a bare Platform().
            val platform = when (channel) {
                ShareChannel.QQ.channel, ShareChannel.Qzone.channel -> PlatformTencent()
                ShareChannel.Weixin.channel, ShareChannel.WeixinMoments.channel, ShareChannel.WeixinEmoji.channel -> PlatformWeixin()
                ShareChannel.Douyin.channel -> PlatformDouYin()
                ShareChannel.Weibo.channel -> PlatformWeiboSSOShare()
                ShareChannel.XiaoHongShu.channel -> PlatformXiaohongshu()
                ShareChannel.TikTok.channel -> PlatformTikTok()
                ShareChannel.Facebook.channel -> PlatformFacebookSSOShare()
                ShareChannel.Instagram.channel, ShareChannel.InstagramStory.channel -> PlatformInstagram()
                ShareChannel.Line.channel -> PlatformLine()
                ShareChannel.Messenger.channel -> PlatformMessenger()
                ShareChannel.Twitter.channel -> PlatformTwitter()
                ShareChannel.WhatsApp.channel -> PlatformWhatsapp()
                // SMS goes to the default SMS app, "more" to the system's chooser.
                ShareChannel.SMS.channel -> Telephony.Sms.getDefaultSmsPackage(activity)?.let { Platform(it) } ?: Platform()
                else -> Platform()
            }
            // Every builder reports through send: only code 0 together with a Platform.ShareParams
            // reaches platform.share, which is then given the callback; any other code, or params
            // of another type, goes straight to callback with its message.
            val send = { code: Int, message: String, params: Any? ->
                if (code == 0 && params is Platform.ShareParams) platform.share(activity, params, callback) else callback(code, message)
            }
            // Each channel has its own parameter builder, and Weixin and Moments share one builder
            // told apart by the boolean. A channel with no case calls back 403 "not supported",
            // and the platform picked above is never used.
            when (channel) {
                ShareChannel.QQ.channel -> shareEntity.toShareQQParams(webView, send)
                ShareChannel.Qzone.channel -> shareEntity.toShareQZoneParams(webView, send)
                ShareChannel.Weixin.channel -> shareEntity.toShareWeixinParams(webView, false, send)
                ShareChannel.WeixinMoments.channel -> shareEntity.toShareWeixinParams(webView, true, send)
                ShareChannel.WeixinEmoji.channel -> shareEntity.toShareWeixinEmojiParams(webView, send)
                ShareChannel.Douyin.channel -> shareEntity.toShareDouyinParams(webView, send)
                ShareChannel.Weibo.channel -> shareEntity.toShareSinaWeiboParams(webView, send)
                ShareChannel.XiaoHongShu.channel -> shareEntity.toShareXHSParams(webView, send)
                ShareChannel.SMS.channel -> shareEntity.toShareSMSParams(webView, send)
                ShareChannel.More.channel -> shareEntity.toShareMoreParams(webView, send)
                ShareChannel.TikTok.channel -> shareEntity.toShareTikTokParams(webView, send)
                ShareChannel.Facebook.channel -> shareEntity.toShareFacebookParams(webView, send)
                ShareChannel.Instagram.channel -> shareEntity.toShareInstagramParams(webView, send)
                ShareChannel.InstagramStory.channel -> shareEntity.toShareInstagramStoryParams(webView, send)
                ShareChannel.Line.channel -> shareEntity.toShareLineParams(webView, send)
                ShareChannel.Messenger.channel -> shareEntity.toShareMessengerParams(webView, send)
                ShareChannel.Twitter.channel -> shareEntity.toShareTwitterParams(webView, send)
                ShareChannel.WhatsApp.channel -> shareEntity.toShareWhatsAppParams(webView, send)
                else -> callback(403, "not supported")
            }
        }

        override fun reportShareError(activity: FragmentActivity, channel: String, callback: (Int, String) -> Unit): Unit? {
            // The callback always gets 403 "not support" synchronously, whatever the channel, and
            // the return is a non-null Unit.
            callback.invoke(403, "not support")
            return Unit
        }

    }
}
