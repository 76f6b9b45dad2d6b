/*
 * Hands a group QR image to another app, or saves it to the gallery, and reports each outcome as a
 * Result instead of throwing. shareImage works on an image that is already held as a Uri. save
 * must run in a coroutine because it downloads the image first. It then passes a bitmap to the
 * share-card service, which writes it out.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.content.Context
import android.content.Intent
import android.net.Uri
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import com.renvozo.belrovio.business.share.AndroidCommunityShareCardService
import com.renvozo.belrovio.business.share.CommunityShareCard
import logging.PugLogger
import java.util.concurrent.CancellationException

internal object CommunityQrImageActions {

    /**
     * Any exception from startActivity, such as no matching activity in the target package, is
     * logged and returned as a failure.
     */
    fun shareImage(context: Context, imageUri: Uri, packageName: String): Result<Unit> = try {
        context.startActivity(
            Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                setPackage(packageName)
                putExtra(Intent.EXTRA_STREAM, imageUri)
                // The read grant lets the receiving app open the image behind the stream Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        )
        Result.success(Unit)
    } catch (error: Exception) {
        PugLogger.error(
            "CommunityQrImageActions",
            "[share] 群二维码分享失败 package=$packageName",
            error
        )
        Result.failure(error)
    }

    suspend fun save(context: Context, qrImageUrl: String): Result<Uri> = try {
        val request = ImageRequest.Builder(context)
            .data(qrImageUrl)
            .allowHardware(false)
            .build()
        val result = SingletonImageLoader.get(context).execute(request)
        // A non-success result from the loader has no image, so save ends here with a failure.
        val image = (result as? SuccessResult)?.image
            ?: return Result.failure(CommunityQrImageException("群二维码加载失败"))
        val card = CommunityShareCard(bitmap = image.toBitmap())
        // save returns the service's own Result; onFailure only logs the error and passes that
        // Result through unchanged.
        AndroidCommunityShareCardService.saveCardToGallery(context, card).onFailure { error ->
            PugLogger.error(
                "CommunityQrImageActions",
                "[save] 群二维码写入相册失败",
                error
            )
        }
    } catch (error: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being turned into a
        // failure Result.
        throw error
    } catch (error: Exception) {
        PugLogger.error(
            "CommunityQrImageActions",
            "[save] 群二维码保存失败",
            error
        )
        Result.failure(error)
    }
}
