package com.renvozo.belrovio.business.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap

import com.renvozo.belrovio.foundation.result.throwFailure

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 使用 Bitmap Canvas 生成并保存社区分享卡。
 */
object AndroidCommunityShareCardService : ShareCardRenderer {
    /**
     * Names have one-second resolution, so two saves in the same second get the same display name.
     */
    private val TIMESTAMP_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")

    override suspend fun generateCard(
        context: Context,
        input: CommunityShareCardInput
    ): Result<Bitmap> = withContext(Dispatchers.IO) {
        // A failure in validation, image loading or drawing becomes a failed Result instead of a
        // throw.
        runCatching {
            // Validation runs before any image request, so incomplete input fails without loading
            // anything.
            validateContent(input)
            // A cover or QR load failure fails the whole card. An avatar failure only falls back
            // to the placeholder.
            renderCard(
                input = input,
                cover = loadBitmap(context, input.coverUrl, SHARE_CARD_COVER_WIDTH),
                avatar = loadOptionalAvatar(context, input.authorAvatarUrl),
                qrCode = loadBitmap(context, input.qrImageUrl, QR_SIZE)
            )
        }
    }

    override suspend fun saveCardToGallery(
        context: Context,
        card: CommunityShareCard
    ): Result<Uri> = withContext(Dispatchers.IO) {
        runCatching {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "clipboard_share_${LocalDateTime.now().format(TIMESTAMP_FORMAT)}.png")
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/${Environment.DIRECTORY_DCIM}/ClipboardShare")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: throwFailure("系统拒绝创建相册图片")
            try {
                context.contentResolver.openOutputStream(uri)?.use { output ->
                    check(card.bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) { "分享卡图片写入失败" }
                } ?: throwFailure("系统拒绝打开相册图片")
                context.contentResolver.update(
                    uri,
                    ContentValues().apply {
                        put(MediaStore.Images.Media.IS_PENDING, 0)
                    },
                    null,
                    null
                )
                uri
            } catch (exception: Throwable) {
                context.contentResolver.delete(uri, null, null)
                throw exception
            }
        }
    }

    private suspend fun loadBitmap(
        context: Context,
        url: String,
        size: Int
    ): Bitmap {
        val request = ImageRequest.Builder(context)
            .data(url)
            .size(size)
            .allowHardware(false)
            .build()
        val result = SingletonImageLoader.get(context).execute(request)
        // Any non-success result, such as an error, is turned into a thrown failure.
        return (result as? SuccessResult)?.image?.toBitmap()
            ?: throwFailure("公开图片加载失败")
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
            // 96 is the avatar circle's diameter (radius 48). Cancellation is rethrown so it is
            // not swallowed. Any other error yields null, which draws the grey placeholder.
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
            throw CommunityShareCardContentException("帖子公开信息不完整")
        }
    }

    private fun renderCard(
        input: CommunityShareCardInput,
        cover: Bitmap,
        avatar: Bitmap?,
        qrCode: Bitmap
    ): Bitmap {
        // The card is 945×1272 px. The cover is inset 30 px, and 885×852 leaves room for the
        // author row, title and QR below.
        val bitmap = Bitmap.createBitmap(945, 1272, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fullRect = RectF(0f, 0f, 945f, 1272f)
        val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        canvas.drawRoundRect(fullRect, 75f, 75f, backgroundPaint)

        drawRoundedBitmap(canvas, cover, RectF(30f, 30f, 915f, 882f), 60f)

        if (avatar == null) {
            val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(217, 217, 217) }
            canvas.drawCircle(78f, 969f, 48f, avatarPaint)
        } else {
            // Center-crop. For example, a 200×100 avatar gets scale max(0.48, 0.96) = 0.96,
            // becomes 192×96 centred on (78, 969), and the circle trims the sides.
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
        // The author text starts at x=156, and 747 px keeps it within the 30 px right margin
        // (156+747 = 903).
        canvas.drawText(ellipsize(input.authorName, authorPaint, 747f), 156f, 984f, authorPaint)
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(45, 45, 45)
            textSize = 42f
        }
        // The title spans 30 to 915, the same width as the cover.
        canvas.drawText(ellipsize(input.displayTitle, titlePaint, 885f), 30f, 1098f, titlePaint)

        // The QR is a 108 px square in the bottom-right corner, 30 px from both edges.
        val qrRect = RectF(807f, 1134f, 915f, 1242f)
        drawRoundedBitmap(canvas, qrCode, qrRect, 30f)
        val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(139, 139, 139)
            textSize = 30f
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textAlign = Paint.Align.RIGHT
        }
        // Only the first two lines are drawn, right-aligned 30 px left of the QR. An empty hint
        // still gives one empty line.
        val hintLines = input.openHint
            .lines()
            .take(2)
        val fontMetrics = hintPaint.fontMetrics
        val textBlockHeight = fontMetrics.descent - fontMetrics.ascent + 42f * (hintLines.size - 1)
        // The block is one line's ascent-to-descent height plus 42 px per extra line, centred
        // vertically on the QR.
        val firstBaseline = qrRect.centerY() - textBlockHeight / 2f - fontMetrics.ascent
        hintLines.forEachIndexed { index, line ->
            val scaledHintPaint = Paint(hintPaint)
            val measuredWidth = scaledHintPaint.measureText(line)
            // A line wider than 520 px shrinks proportionally, never below 18 px. For example, 650
            // px at size 30 becomes size 24. textScaleX then squeezes whatever still overflows.
            if (measuredWidth > 520f) {
                scaledHintPaint.textSize = max(18f, scaledHintPaint.textSize * 520f / measuredWidth)
                scaledHintPaint.textScaleX = (520f / scaledHintPaint.measureText(line)).coerceAtMost(1f)
            }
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
        // Uses the larger scale so the bitmap covers the rect completely. Overflow is cut by the
        // rounded rect.
        val scale = max(rect.width() / bitmap.width, rect.height() / bitmap.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                rect.centerX() - bitmap.width * scale / 2f,
                rect.centerY() - bitmap.height * scale / 2f
            )
        }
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
        // Drops one character at a time until the text plus "…" fits. If nothing fits, only "…" is
        // returned.
        if (paint.measureText(text) <= maxWidth) return text
        var end = text.length
        while (end > 0 && paint.measureText(text.substring(0, end) + "…") > maxWidth) {
            end -= 1
        }
        return text.substring(0, end) + "…"
    }
}
