/*
 * Constraint layout that sets its background to one of two drawable resources named by attributes.
 * It uses the three-colour drawable only when that resource is set and a centre colour is
 * available. The constructor reads the attributes and keeps a theme-attribute reference for the
 * centre colour. It then calls applyBackground, which resolves that reference against the theme
 * and applies the choice.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.renvozo.library.mtsubxml.R

/**
 * 根据中间色是否设置，在双色与三色背景之间切换
 */
open class TalneNixGradientBackgroundLayout : ConstraintLayout {
    var twoColorBackgroundId = 0
    var threeColorBackgroundId = 0
    var centerColorAttr = 0

    // 256 表示未设置中间色
    var centerColor: Int = 256
    var realBackgroundResourceId: Int = 0

    @JvmOverloads
    @Suppress("ExplicitThis")
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun applyBackground(context: Context) {
        // An attribute reference the theme cannot resolve yields 256. A direct value, with
        // resourceId 0, is used as it is. A colour resource is loaded, falling back to the raw
        // data if loading throws.
        val centerColor = if (centerColorAttr == 0) {
            this.centerColor
        } else {
            val resolvedTypedValue = TypedValue()
            val resolved = context.theme.resolveAttribute(centerColorAttr, resolvedTypedValue, true)
            if (!resolved) {
                256
            } else {
                if (resolvedTypedValue.resourceId == 0) {
                    resolvedTypedValue.data
                } else try {
                    context.getColor(resolvedTypedValue.resourceId)
                } catch (throwable: Throwable) {
                    resolvedTypedValue.data
                }
            }
        }
        // E.g. with both ids set and a resolved colour, the three-colour drawable is used. A 256
        // centre or a zero three-colour id gives the two-colour one, and a zero result clears the
        // background.
        realBackgroundResourceId =
            if (threeColorBackgroundId == 0 || centerColor == 256) twoColorBackgroundId else threeColorBackgroundId
        background = if (realBackgroundResourceId == 0) {
            null
        } else {
            context.getDrawable(realBackgroundResourceId)
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, 0) {
        if (attrs != null) {
            // Any exception while reading attributes or applying the background is swallowed, and
            // this class then leaves the background unchanged.
            runCatching {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.talnenix_GradientBackgroundLayout)
                try {
                    val centerColorTypeValue =
                        typedArray.peekValue(R.styleable.talnenix_GradientBackgroundLayout_talnenix_gbl_center_color)
                    centerColorAttr = 0
                    if (centerColorTypeValue != null && centerColorTypeValue.type == TypedValue.TYPE_ATTRIBUTE) {
                        centerColorAttr = centerColorTypeValue.data
                    }
                    centerColor =
                        typedArray.getColor(R.styleable.talnenix_GradientBackgroundLayout_talnenix_gbl_center_color, 256)
                    twoColorBackgroundId =
                        typedArray.getResourceId(R.styleable.talnenix_GradientBackgroundLayout_talnenix_gbl_background_2c, 0)
                    threeColorBackgroundId =
                        typedArray.getResourceId(R.styleable.talnenix_GradientBackgroundLayout_talnenix_gbl_background_3c, 0)
                } finally {
                    typedArray.recycle()
                }
                applyBackground(context)
            }
        }
    }

}
