/*
 * Draws a text string, usually an icon-font glyph, as a filled path sized to the drawable's height
 * and centered in its bounds. setIconText stores the text and loads the font named by a theme
 * attribute from assets. Loaded typefaces are shared through a static cache keyed by asset path.
 * The paint takes the RGB part of textColor for the current state and its alpha from setAlpha. An
 * explicit color filter wins over the tint filter, which is rebuilt from tintList and tintMode on
 * state changes. The intrinsic size is whatever iconWidth and iconHeight hold, -1 by default.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import com.renvozo.library.mtsubxml.R
import java.util.HashMap

class TintedTextDrawable(private val context: Context?) : Drawable() {

    /**
     * show text
     */
    private var text: String? = null

    /**
     * get drawable intrinsic width
     */
    var iconWidth = -1

    /**
     * get drawable intrinsic height
     */
    var iconHeight = -1

    /**
     * cache text color info
     */
    var textColor: ColorStateList = ColorStateList.valueOf(Color.BLACK)

    /**
     * draw text on a canvas with a paint
     */
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * field for the bounds of the user-set text, used to center the text within the drawable
     */
    private val textBounds: RectF = RectF()

    /**
     * apply to a canvas for text drawing
     */
    private val textPath: Path = Path()

    /**
     * used to show a alpha for this drawable
     */
    private var alpha = 255
    /**
     * This is the filter set through setColorFilter; while it is non-null, draw uses it instead of
     * the tint filter.
     */
    private var colorFilter: ColorFilter? = null

    /**
     * tint color list
     */
    private var tintList: ColorStateList? = null
    /**
     * setTintMode ignores null, so this mode is never null.
     */
    private var tintMode = PorterDuff.Mode.SRC_IN
    /**
     * Built from tintList at the current state; it stays null while no tint list is set.
     */
    private var tintFilter: PorterDuffColorFilter? = null

    init {
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isUnderlineText = false
        // init underline flag.
        textPaint.isAntiAlias = true
        // init anti alias flag
    }

    /**
     * get text path align bounds
     */
    fun centerPath(bounds: Rect) {
        // Shifts the path so that the center of its measured box lands on the bounds center. For
        // example, bounds 0..100 and a text box 10..70 give offsetX = 50 - 30 - 10 = 10, moving
        // the text to 20..80.
        val offsetX = bounds.exactCenterX() - textBounds.width() / 2 - textBounds.left
        val offsetY = bounds.exactCenterY() - textBounds.height() / 2 - textBounds.top
        textPath.offset(offsetX, offsetY)
    }

    fun setIconText(text: String?) {
        this.text = text
        val typedValue = TypedValue()
        context?.apply {
            // The theme attribute supplies the font asset path as a string; if that string is
            // absent, the typeface stays unchanged.
            theme?.resolveAttribute(R.attr.talnenix_font_icon_path, typedValue, true)
            typedValue.string?.let {
                // The cache is checked first; on a miss the font is loaded from assets and stored,
                // so later calls with the same path reuse it.
                textPaint.typeface = TypefaceCache.typefaces[it.toString()]
                    ?: Typeface.createFromAsset(context?.assets, it.toString()).apply {
                        TypefaceCache.typefaces[it.toString()] = this
                    }
            }
        }
        invalidateSelf()
    }

    @Suppress("ComplexMethod", "DEPRECATION")
    fun updateTextColor() {
        var changed = false
        val state = state

        // Falls back to the list's default color when no entry matches the current state.
        val pc = textColor.getColorForState(state, textColor.defaultColor)
        // only the RGB part is applied to the paint
        val rgb = Color.rgb(Color.red(pc), Color.green(pc), Color.blue(pc))

        // Only a real change in the paint's RGB triggers a redraw.
        if (rgb != textPaint.color) {
            changed = true
            textPaint.color = rgb
        }
        Color.alpha(pc)

        if (changed) {
            invalidateSelf()
        }
    }

    override fun clearColorFilter() {
        colorFilter = null
        invalidateSelf()
    }

    fun createTintFilter(tint: ColorStateList?, tintMode: PorterDuff.Mode?): PorterDuffColorFilter? {
        if (tint == null || tintMode == null) {
            return null
        }
        // Picks the tint for the drawable's current state, or transparent when nothing in the list
        // matches.
        val color = tint.getColorForState(state, Color.TRANSPARENT)
        return PorterDuffColorFilter(color, tintMode)
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val totalWidth = bounds.right - bounds.left
        val totalHeight = bounds.bottom - bounds.top
        if (text != null && totalWidth > 0 && totalHeight > 0) {
            // Text size equals the bounds height, so 48px-tall bounds give 48px text.
            textPaint.textSize = bounds.height().toFloat()
            val txt = text.toString()
            // 以 bounds 边长作为参照，使图标尽可能填满，将会出现 textBounds 比 bounds 值更小，居中；
            textPaint.getTextPath(txt, 0, txt.length, 0f, bounds.height().toFloat(), textPath)
            textPath.computeBounds(textBounds, true)
            centerPath(bounds)
            textPath.close()
            textPaint.alpha = alpha
            // An explicit color filter takes precedence over the tint filter.
            textPaint.colorFilter = colorFilter ?: tintFilter
            canvas.drawPath(textPath, textPaint)
        }
    }

    override fun getAlpha(): Int {
        return alpha
    }

    override fun getIntrinsicHeight(): Int {
        return iconHeight
    }

    override fun getIntrinsicWidth(): Int {
        return iconWidth
    }

    override fun getOpacity(): Int {
        // Any filter, whether tint or paint, makes the drawable report itself as translucent.
        if (tintFilter != null) {
            return PixelFormat.TRANSLUCENT
        }
        if (textPaint.colorFilter != null) {
            return PixelFormat.TRANSLUCENT
        }
        val alpha = alpha
        return when (alpha) {
            0 -> PixelFormat.TRANSPARENT
            255 -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    override fun isStateful(): Boolean {
        // Always reporting stateful lets state changes reach onStateChange, which refreshes the
        // text color and tint.
        return true
    }

    override fun onBoundsChange(bounds: Rect) {
        centerPath(bounds)
        textPath.close()
        super.onBoundsChange(bounds)
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        var colorChanged = false
        // A change is reported whenever textColor is stateful, even if updateTextColor found the
        // same RGB.
        if (textColor?.isStateful == true) {
            updateTextColor()
            colorChanged = true
        }

        // Whenever a tint list exists, the tint filter is rebuilt for the new state.
        tintList?.let { tintList ->
            tintFilter = createTintFilter(tintList, tintMode)
            invalidateSelf()
            colorChanged = true
        }

        return colorChanged
    }

    override fun setAlpha(alpha: Int) {
        // The value is also kept in the field because draw resets the paint alpha from it on every
        // frame.
        textPaint.alpha = alpha
        this.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        colorFilter = cf
        invalidateSelf()
    }

    override fun setState(stateSet: IntArray): Boolean {
        // Returns true whenever the text color is stateful or any filter is set, even when super
        // reports no change.
        return super.setState(stateSet)
                || textColor?.isStateful == true || colorFilter != null || tintFilter != null
    }

    override fun setTintList(tint: ColorStateList?) {
        tintList = tint
        // A null tint clears the tint filter, because createTintFilter returns null for it.
        tintFilter = createTintFilter(tint, tintMode)
        invalidateSelf()
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        // A null mode is ignored, so the previous mode and filter stay in place.
        tintMode?.let {
            this.tintMode = it
            tintFilter = createTintFilter(tintList, tintMode)
            invalidateSelf()
        }

    }

    object TypefaceCache {
        /**
         * Shared by every instance in the process and keyed by the font asset path.
         */
        val typefaces = HashMap<String, Typeface>()
    }
}
