/*
 * Reads theme attribute data and string resources from the configured context.
 */
package app.billing.util

import android.content.Context
import android.util.TypedValue
import subscription.config.TalneNixConfig

object ResourceUtils {
    fun resolveAttributeData(context: Context, attr: Int): Int {
        return TypedValue().apply {
            context.theme.resolveAttribute(attr, this, true)
        }.data
    }

    fun getStringResource(resId: Int): String {
        // With no context this returns the text "null".
        return TalneNixConfig.context?.resources?.getString(resId).toString()
    }
}
