/*
 * Glide transformation that center-crops a bitmap to the requested aspect ratio and draws it with
 * only the top corners rounded. transform works out the largest centered crop, scales the radius
 * into crop pixels, paints the crop through a shader onto a pooled ARGB_8888 bitmap and returns it
 * wrapped for the same pool. equals, hashCode and updateDiskCacheKey all depend on the class name
 * and radius, so Glide treats instances with equal radius as one cache entry.
 */
package app.billing.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.nio.ByteBuffer
import java.security.MessageDigest

internal class RoundedCornersTransformation(target: FragmentActivity, radius: Float) :
    com.bumptech.glide.load.Transformation<Bitmap> {
    private var radius = 0f
    private val bitmapPool: BitmapPool
    private val cacheKey = RoundedCornersTransformation::class.java.name
    private val cacheKeyBytes = cacheKey.toByteArray(Charsets.UTF_8)

    init {
        // The pool comes from the Glide instance of the given activity and supplies the output
        // bitmap.
        bitmapPool = Glide.get(target).bitmapPool
        this.radius = radius
    }

    /**
     * Instances with the same radius are equal and share one hash and disk-cache key.
     */
    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius
    }

    override fun hashCode(): Int {
        return 31 * cacheKey.hashCode() + radius.hashCode()
    }

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int,
    ): Resource<Bitmap> {
        val source = resource.get()
        var width = source.width
        var height = source.height
        var scaledWidth: Int
        var scaledHeight: Int
        // Example: a 1000x800 source with output 300x200 keeps width 1000 and crops height to 666;
        // output 200x400 keeps height 800 and crops width to 400; a square output crops to the
        // shorter side. Each branch falls back to the other axis when its first result would
        // exceed the source.
        if (outWidth > outHeight) {
            scaledWidth = width
            scaledHeight =
                ((scaledWidth * (outHeight.toFloat() / outWidth.toFloat())) as Float).toInt()
            if (scaledHeight > height) {
                scaledHeight = height
                scaledWidth =
                    ((height * (outWidth.toFloat() / outHeight.toFloat())) as Float).toInt()
            }
        } else if (outWidth < outHeight) {
            scaledHeight = height
            scaledWidth =
                ((scaledHeight * (outWidth.toFloat() / outHeight.toFloat())) as Float).toInt()
            if (scaledWidth > width) {
                scaledWidth = width
                scaledHeight =
                    ((width * (outHeight.toFloat() / outWidth.toFloat())) as Float).toInt()
            }
        } else {
            scaledWidth = if (width > height) {
                height
            } else {
                width
            }
            scaledHeight = scaledWidth
        }
        width = scaledWidth
        height = scaledHeight
        // Scaling by crop height over output height puts the radius in crop pixels: radius 12 on
        // the 666-high crop becomes about 40.
        val radius = this.radius * (height.toFloat() / outHeight.toFloat())
        val result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Translating the shader by half the leftover size centers the crop; the 1000x800 example
        // shifts up by 67 pixels.
        val cropOffsetX = (source.width - width) / 2
        val cropOffsetY = (source.height - height) / 2
        if (cropOffsetX != 0 || cropOffsetY != 0) {
            val matrix = Matrix()
            matrix.setTranslate(-cropOffsetX.toFloat(), -cropOffsetY.toFloat())
            shader.setLocalMatrix(matrix)
        }
        paint.shader = shader
        paint.isAntiAlias = true
        val rectF = RectF(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        // Paint over the bottom corners so only the top corners stay rounded.
        canvas.drawRect(
            0.0f,
            (canvas.height.toFloat() - radius),
            radius,
            canvas.height.toFloat(),
            paint
        )
        canvas.drawRect(
            (canvas.width.toFloat() - radius),
            (canvas.height.toFloat() - radius),
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            paint
        )
        return BitmapResource.obtain(result, bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
        // The radius goes in as four big-endian float bytes, so different radii give different
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array())
    }
}
