package com.renvozo.belrovio.business.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.graphics.drawable.toBitmap
import com.renvozo.belrovio.R
import java.time.LocalDateTime
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AndroidCommunityShareCardService : ShareCardRenderer {
    override suspend fun save(
        context: Context,
        card: CommunityShareCard
    ): Result<Uri> = withContext(Dispatchers.IO) {
        try {
            val resolver = context.contentResolver
            val displayName = "Belrovio_${LocalDateTime.now().format(TIMESTAMP_FORMAT)}.png"
            val imageValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // The relative path and pending flag exist only from Android Q; older versions
                // insert without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Belrovio")
                    // The pending flag hides the entry from other apps until the PNG is fully
                    // written; it is cleared below.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            val uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageValues
            ) ?: throw IllegalArgumentException("无法创建相册文件")
            try {
                resolver.openOutputStream(uri, "w")?.use { output ->
                    if (!card.bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        throw IllegalStateException("分享卡片编码失败")
                    }
                } ?: throw IllegalArgumentException("无法写入相册文件")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val publishValues = ContentValues().apply {
                        put(MediaStore.Images.Media.IS_PENDING, 0)
                    }
                    val updatedRows = resolver.update(uri, publishValues, null, null)
                    // Anything other than exactly one published row counts as failure, so the
                    // catch below deletes the entry.
                    if (updatedRows != 1) throw IllegalStateException("相册文件提交失败")
                }
            } catch (throwable: Throwable) {
                // Remove the half-written entry before reporting the failure
                resolver.delete(uri, null, null)
                // Rethrown so the outer handler turns it into Result.failure, or lets cancellation
                // through.
                throw throwable
            }
            Result.success(uri)
        } catch (exception: CancellationException) {
            // Cancellation must reach the coroutine instead of being wrapped as a failed Result.
            throw exception
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override suspend fun generate(
        context: Context,
        input: CommunityShareCardInput
    ): Result<CommunityShareCard> = withContext(Dispatchers.IO) {
        try {
            // Content is checked before any bitmap is loaded, so invalid input fails without
            // fetching images.
            validateContent(input)
            val cover = loadBitmap(context, input.coverUrl, 885)
            val avatar = loadOptionalAvatar(context, input.avatarUrl)
            val logo = context.getDrawable(R.drawable.belrovio_logo)?.toBitmap()
                ?: throw IllegalArgumentException("分享卡片 Logo 加载失败")
            Result.success(CommunityShareCard(renderCard(input, cover, avatar, logo)))
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }
}
