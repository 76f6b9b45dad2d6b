/*
 * Recolors unnamed TextViews: text exactly ":" gets the colon color, any other text gets the text
 * color.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.widget.TextView

class ColonTextColorSetter(private val colonColor: Int, private val textColor: Int) :
    (View) -> Unit {
    /**
     * Views with an id, and views that are not TextViews, are left as they are.
     */
    override operator fun invoke(child: View) {
        (child as? TextView)?.takeIf { it.id == View.NO_ID }?.let { tv ->
            tv.setTextColor(if (tv.text?.toString() == ":") colonColor else textColor)
        }
    }
}
