/*
 * Text view that draws with an icon font whose asset path comes from the talnenix_font_icon_path
 * theme attribute. Loaded typefaces sit in one unsynchronized map keyed by path, shared by every
 * instance.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.logging.MtssLog
import cache.ServeConfigCache
import com.renvozo.library.mtsubxml.R

class FontIconView : AppCompatTextView {

    object TypefaceCache {
        private val typefaces = HashMap<String, Typeface>()
        fun getTypeface(context: Context, path: String): Typeface? {
            // A failed load logs and returns Typeface.DEFAULT without caching it, so the next call
            // with the same path tries the asset again.
            return typefaces[path] ?: try {
                Typeface.createFromAsset(context.assets, path)
                    .also { typefaces[path] = it }
            } catch (e: Exception) {
                MtssLog.info("FontIconView", "Font asset not found: $path. Using default font.")
                Typeface.DEFAULT
            }
        }
    }

    @JvmOverloads
    @Suppress("ExplicitThis")
    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTypeface(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            with(ServeConfigCache.serveConfigs) {
                // Android 13 及以上去掉顶部内边距
                setPadding(paddingLeft, 0, paddingRight, paddingBottom)
            }
        }
    }

    /**
     * Applies neither the icon font nor the padding change; only the constructor that takes
     * attributes does both.
     */
    constructor(context: Context) : super(context)

    fun applyTypeface(context: Context) {
        val fontPath = TypedValue().let {
            context.theme.resolveAttribute(R.attr.talnenix_font_icon_path, it, true)
            it.string
        }

        // When the theme does not resolve the attribute to a string, the current typeface is left
        // as it is.
        if (fontPath != null) {
            this.typeface = TypefaceCache.getTypeface(context, fontPath.toString()) ?: Typeface.DEFAULT
        }
    }

}
