/*
 * Builds a community post share card as a fixed 945×1272 ARGB bitmap and saves it to the shared
 * image collection as a PNG. generateCard checks the required text fields, loads the cover through
 * Coil's singleton loader, loads the avatar without letting it fail the card, and reads a bundled
 * drawable. renderCard then paints these with Canvas and bitmap shaders. saveCardToGallery inserts
 * a MediaStore row, streams the PNG into it, and on API 29+ clears the pending flag, deleting the
 * row if any step fails. Both public methods run on Dispatchers.IO, rethrow cancellation and wrap
 * every other error in Result.failure.
 */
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
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Environment
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import java.time.format.DateTimeFormatter
import kotlin.math.max

/**
 * 使用 Bitmap Canvas 生成并保存社区分享卡。
 */
object AndroidCommunityShareCardService : ShareCardRenderer {
    /**
     * The stamp has one-second resolution, so two saves within the same second produce the same
     * DISPLAY_NAME.
     */
    private val TIMESTAMP_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

    override suspend fun saveCardToGallery(
        context: Context,
        card: CommunityShareCard
    ): Result<Uri> = withContext(Dispatchers.IO) {
        try {
            val resolver = context.contentResolver
            val displayName = "Belrovio_${LocalDateTime.now().format(TIMESTAMP_FORMAT)}.png"
            val imageValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // On API 29+ the row is created pending under a relative folder, so it stays
                // hidden from other apps until the write below finishes; older versions get only a
                // name and a MIME type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Belrovio")
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }
            // insert returns null when the provider cannot create a row; this fails the save
            // before there is anything to clean up.
            val uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageValues
            ) ?: throw IllegalArgumentException("无法创建相册文件")
            try {
                // A null stream becomes a failure, and use closes the stream even when compress
                // throws; PNG is lossless, so the quality value 100 has no effect.
                resolver.openOutputStream(uri, "w")?.use { output ->
                    if (!card.bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        throw IllegalStateException("分享卡片编码失败")
                    }
                } ?: throw IllegalArgumentException("无法写入相册文件")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val publishValues = ContentValues().apply {
                        put(MediaStore.Images.Media.IS_PENDING, 0)
                    }
                    // Exactly one row must be published; any other count is treated as a failure,
                    // and the catch below deletes the entry.
                    val updatedRows = resolver.update(uri, publishValues, null, null)
                    if (updatedRows != 1) throw IllegalStateException("相册文件提交失败")
                }
            } catch (throwable: Throwable) {
                // Remove the half-written entry before reporting the failure
                resolver.delete(uri, null, null)
                throw throwable
            }
            Result.success(uri)
        } catch (exception: CancellationException) {
            // Cancellation must be caught before the Throwable branch and rethrown, so the
            // coroutine cancels instead of returning a failure Result.
            throw exception
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }

    override suspend fun generateCard(
        context: Context,
        input: CommunityShareCardInput
    ): Result<CommunityShareCard> = withContext(Dispatchers.IO) {
        try {
            validateContent(input)
            // 885 is the width of the cover rectangle that renderCard fills.
            val cover = loadBitmap(context, input.coverUrl, 885)
            // A null avatar makes renderCard draw the grey placeholder circle.
            val avatar = loadOptionalAvatar(context, input.avatarUrl)
            // A missing drawable fails the whole card; this bitmap is drawn into the bottom-right
            // 108 px square.
            val logo = context.getDrawable(R.drawable.belrovio_logo)?.toBitmap()
                ?: throw IllegalArgumentException("分享卡片 Logo 加载失败")
            Result.success(CommunityShareCard(renderCard(input, cover, avatar, logo)))
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }
    }


    private suspend fun loadBitmap(
        context: Context,
        url: String,
        size: Int
    ): Bitmap {
        // allowHardware(false) yields a software bitmap, which BitmapShader drawing on a
        // Canvas-backed Bitmap can read.
        val request = ImageRequest.Builder(context)
            .data(url)
            .size(size)
            .allowHardware(false)
            .build()
        val result = SingletonImageLoader.get(context).execute(request)
        // Any non-success result, such as an error result, throws IllegalStateException via
        // error().
        return (result as? SuccessResult)?.image?.toBitmap()
            ?: error("公开图片加载失败")
    }

    /**
     * 本机头像不可用时保留官方占位，不让非关键资源拖垮分享链路。
     */
    private suspend fun loadOptionalAvatar(
        context: Context,
        url: String
    ): Bitmap? =
        if (url.isBlank()) {
            null
        } else {
            // runCatching also traps CancellationException, so it is rethrown by hand; any other
            // failure turns into null.
            runCatching { loadBitmap(context, url, 96) }
                .onFailure { throwable ->
                    if (throwable is CancellationException) {
                        throw throwable
                    }
                }
                .getOrNull()
        }

    private fun validateContent(input: CommunityShareCardInput) {
        if (
            input.displayTitle.isBlank() ||
            input.authorName.isBlank() ||
            input.coverUrl.isBlank() ||
            input.postId.isBlank()
        ) {
            // openHint and avatarUrl are not checked; callers can tell this subtype apart from
            // image-loading failures.
            throw CommunityShareCardContentException("帖子公开信息不完整")
        }
    }

    private fun renderCard(
        input: CommunityShareCardInput,
        cover: Bitmap,
        avatar: Bitmap?,
        qrCode: Bitmap
    ): Bitmap {
        // Pixels outside the 75 px rounded background stay transparent.
        val bitmap = Bitmap.createBitmap(945, 1272, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fullRect = RectF(0f, 0f, 945f, 1272f)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(fullRect, 75f, 75f, backgroundPaint)

        // The cover fills an 885×852 box with a 30 px margin.
        drawRoundedBitmap(canvas, cover, RectF(30f, 30f, 915f, 882f), 60f)

        if (avatar == null) {
            val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(217, 217, 217) }
            canvas.drawCircle(78f, 969f, 48f, avatarPaint)
        } else {
            // This is a center-crop: the larger ratio makes the image cover the 96 px circle. For
            // example, a 200×100 avatar gives max(0.48, 0.96) = 0.96, so it becomes 192×96 centred
            // on (78, 969), and the circle trims its sides.
            val scale = max(96f / avatar.width, 96f / avatar.height)
            val matrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(
                    78f - avatar.width * scale / 2f,
                    969f - avatar.height * scale / 2f
                )
            }
            val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    .apply { setLocalMatrix(matrix) }
            }
            canvas.drawCircle(78f, 969f, 48f, avatarPaint)
        }

        val authorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(45, 45, 45)
            textSize = 42f
            typeface = Typeface.DEFAULT_BOLD
        }
        // The author name starts right of the avatar and is cut to 747 px.
        canvas.drawText(ellipsize(input.authorName, authorPaint, 747f), 156f, 984f, authorPaint)
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(45, 45, 45)
            textSize = 42f
        }
        canvas.drawText(ellipsize(input.displayTitle, titlePaint, 885f), 30f, 1098f, titlePaint)

        val qrRect = RectF(807f, 1134f, 915f, 1242f)
        drawRoundedBitmap(canvas, qrCode, qrRect, 30f)
        val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(139, 139, 139)
            textSize = 30f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textAlign = Paint.Align.RIGHT
        }
        // Only the first two lines are drawn; an empty hint still yields one empty line.
        val hintLines = input.openHint
            .lines()
            .take(2)
        val fontMetrics = hintPaint.fontMetrics
        // The block is one line's ascent-to-descent height plus 42 px for each extra line, which
        // matches the step used when drawing.
        val textBlockHeight = fontMetrics.descent - fontMetrics.ascent + 42f * (hintLines.size - 1)
        // This centres the block on the square (centerY 1188); subtracting the negative ascent
        // moves from the block top down to the first baseline.
        val firstBaseline = qrRect.centerY() - textBlockHeight / 2f - fontMetrics.ascent
        hintLines.forEachIndexed { index, line ->
            val scaledHintPaint = Paint(hintPaint)
            val measuredWidth = scaledHintPaint.measureText(line)
            if (measuredWidth > 520f) {
                scaledHintPaint.textSize = max(18f, scaledHintPaint.textSize * 520f / measuredWidth)
                scaledHintPaint.textScaleX = (520f / scaledHintPaint.measureText(line)).coerceAtMost(1f)
            }
            // The paint is right-aligned, so x = 807 − 30 = 777 is the right edge of the text.
            canvas.drawText(
                line,
                qrRect.left - 30f,
                firstBaseline + index * 42f,
                scaledHintPaint
            )
        }

        return bitmap
    }

    private fun drawRoundedBitmap(canvas: Canvas, bitmap: Bitmap, rect: RectF, radius: Float) {
        // This uses the same center-crop as the avatar. For example, a 1000×1000 cover in 885×852
        // scales by 0.885 to 885×885, and 16.5 px is trimmed top and bottom.
        val scale = max(rect.width() / bitmap.width, rect.height() / bitmap.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                rect.centerX() - bitmap.width * scale / 2f,
                rect.centerY() - bitmap.height * scale / 2f
            )
        }
        // Filling a rounded rectangle with the shader clips the bitmap to the rounded corners.
        canvas.drawRoundRect(
            rect,
            radius,
            radius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                    .apply { setLocalMatrix(matrix) }
            }
        )
    }

    private fun ellipsize(text: String, paint: Paint, maxWidth: Float): String {
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        // Characters are dropped one at a time until the prefix plus "…" fits, and each step is
        // measured again; if nothing fits, only "…" is returned.
        while (end > 0 && paint.measureText(text.substring(0, end) + "…") > maxWidth) {
            end -= 1
        }
        return text.substring(0, end) + "…"
    }
}
