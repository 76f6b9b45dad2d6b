package startup

import android.content.Context

/**
 * The web SDK's own hold on the application context, set by CommonWebView.initEnvironmentWithSystemCore.
 */
object App {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context?) {
        this.context = context?.applicationContext
    }
}
