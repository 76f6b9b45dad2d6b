package com.renvozo.library.analytics

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import app.AppContextHolder
import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import com.renvozo.mtsubown.flow.PayRequest
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript
import com.renvozo.webview.mtscript.SharePhotoRunnable
import com.renvozo.webview.utils.MediaSaver
import com.renvozo.webview.utils.WebViewLog
import imaging.BitmapUtil
import oaid.OaIdDefaults
import java.io.ByteArrayInputStream

/**

 * 按类型分发执行的任务

 */

class TaskRunnable2(val payload: Any, val kind: Int) : Runnable {



    override fun run() {

        // kind decides how payload is cast, so a mismatched payload throws ClassCastException. Any
        // kind other than 0, 1 or 2 treats payload as an OaId callback.
        when (kind) {

            0 -> {

                SetupMainClient.notifyPermissionChangeAsync(payload as SetupMainClient)

            }

            1 -> {

                val request = payload as PayRequest

                // This throws if the activity reference has already been cleared.
                request.listener?.onShow(request.activityRef.get()!!)

            }

            2 -> {

                //将base64位转换为bitmap

                val shareData = payload as String

                // Decoding and saving happen under MTCommandSharePhotoScript.lock. pendingScript
                // is cleared in finally, so a pending script gets at most one result, and none on
                // failure or an unusable bitmap.
                synchronized(MTCommandSharePhotoScript.lock) {

                    try {

                        val application = AppContextHolder.instance

                        val imageBuffer =

                            Base64.decode(shareData, Base64.NO_WRAP)

                        val bitmap =

                            BitmapFactory.decodeByteArray(

                                imageBuffer, 0,

                                imageBuffer.size

                            )

                        if (BitmapUtil.isAvailable(bitmap)) {

                            // saveAlbum chooses between writing the original decoded bytes to
                            // media and saving the decoded bitmap to a file. Both report the path
                            // with 3.
                            if (MTCommandSharePhotoScript.saveAlbum) {

                                //保存图片到本地相册

                                val defaultWebViewListener = DefaultListeners.defaultWebViewListener

                                val displayName: String? = defaultWebViewListener.createDisplayName(application, shareData, "image/jpeg")

                                val path: String? = MediaSaver.saveStreamToMedia(

                                    ByteArrayInputStream(imageBuffer),

                                    application,

                                    displayName,

                                    "image/jpeg")

                                if (path != null) {

                                    val script = MTCommandSharePhotoScript.pendingScript

                                    if (script != null) {

                                        script.runOnMainThread(SharePhotoRunnable(script, path, 3))

                                    }

                                }

                            } else {

                                val format = Bitmap.CompressFormat.JPEG

                                val path: String? = MediaSaver.saveBitmapToFile(bitmap)

                                if (path != null) {

                                    val script = MTCommandSharePhotoScript.pendingScript

                                    if (script != null) {

                                        script.runOnMainThread(SharePhotoRunnable(script, path, 3))

                                    }

                                }

                            }

                        }

                    } catch (e: java.lang.Exception) {

                        WebViewLog.e("CommonWebView", e.toString(), e)

                    } finally {

                        MTCommandSharePhotoScript.pendingScript = null

                    }

                }

            }

            else -> {

                val callback= payload as OaIdManagerUtils.IOaIdAsyncCallback

                // The callback always completes with false and the default oaid and message.
                callback.completed(false, OaIdDefaults.DEFAULT_OAID, OaIdDefaults.DEFAULT_MESSAGE)

            }

        }

    }

}
