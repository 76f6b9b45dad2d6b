/*
 * Adds to the base an a that lets the window use short-edge display cutouts.
 */
package androidx.activity

import android.view.Window
import android.view.WindowManager

open class c0_2 : b0_2() {

    override fun a(window: Window) {
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}
