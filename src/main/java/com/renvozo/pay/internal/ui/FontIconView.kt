/*
 * Text view that takes its typeface from an asset path named by a theme attribute. Each font file
 * is loaded once into a shared cache keyed by that path.
 */
package com.renvozo.pay.internal.ui

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.pay.R

class FontIconView constructor(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.talnenix_font_icon_path, value, true)
        // If the attribute is missing or not a string, the default typeface stays.
        value.string?.toString()?.let { name ->
            val typeface = TypefaceCache.typefaces.getOrPut(name) {
                Typeface.createFromAsset(context.assets, name)
            }
            setTypeface(typeface)
        }
        // On API 33 and above, top padding is set to 0 and the other sides are kept.
        if (Build.VERSION.SDK_INT >= 33) {
            setPadding(paddingLeft, 0, paddingRight, paddingBottom)
        }
    }

    private object TypefaceCache {

        val typefaces: MutableMap<String, Typeface> = HashMap()
    }
}
