package util

import android.view.View

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}
