/*
 * Sets one text color on each TextView passed to it and ignores all other views.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.widget.TextView

class TextColorSetter(private val textColor: Int) : (View) -> Unit {
    override operator fun invoke(child: View) {
        (child as? TextView)?.setTextColor(textColor)
    }
}
