package androidx.compose.foundation.text.input.internal

import android.content.Context

/**
 * Single-argument lambda dispatched on [a]; [b] is the captured value that each branch casts to
 * its own type. Kinds 0 to 3 and from 8 up were the libraries' own lambdas (a text field's drop
 * event, a snapshot double state, a font resolver, a saved-state saver, a polymorphic
 * serializer's descriptor), which the real artifacts hold. Nothing builds kinds 4 (the city
 * picker's `AccountSdkChooseCityActivity.B`), 5 (a `toast.HelpToastState` scrim) and 7 (a
 * `WebViewAttachment` recycled to a `WebViewPool`), which name classes and members the code does
 * not hold, so they are left out.
 */
class CreationGuidesFlagLambda(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (a) {
            6 -> {
                val context = b as Context
                val value = p1 as Boolean
                // Any Context reaches the same app-wide preferences file, and apply() writes to
                // disk in the background.
                context.applicationContext
                    .getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("force_show_creation_guides", value)
                    .apply()
                return Unit
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
