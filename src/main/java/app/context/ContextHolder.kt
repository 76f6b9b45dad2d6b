/*
 * Holds a single mutable, nullable Context for other code to share.
 */
package app.context

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
class ContextHolder {

    @JvmField
    var context: Context? = null

}
