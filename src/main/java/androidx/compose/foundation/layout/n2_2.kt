package androidx.compose.foundation.layout

import androidx.compose.foundation.text.`ComposableSingletons$CoreTextFieldKt`
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.StringResources_androidKt
import com.renvozo.belrovio.R

/* Three-argument callback whose body is chosen by [a]. */
class n2_2(
    @JvmField val a: Int,
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        return when (a) {
            0 -> WindowInsetsConnection_androidKt.b(first as Modifier, second as Composer, third as Int)
            1 -> {
                val content = first as (Any?, Any?) -> Any?
                val composer = second as Composer
                val changed = third as Int
                // The arguments are passed on in a different order: composer, changed, then
                // content.
                `ComposableSingletons$CoreTextFieldKt`.a(composer, changed, content)
            }
            else -> {
                val scope = first as RowScope
                val composer = second as Composer
                val changed = third as Int
                // Masking with 0x11 keeps bits 0 and 4. The value 16 (bit 4 set, bit 0 clear)
                // means no relevant change, so the body may skip; bit 0 forces execution.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1326495036, changed, -1, "com.renvozo.belrovio.business.profile.self.ComposableSingletons\$ProfileScreenKt.lambda$-1326495036.<anonymous> (ProfileScreen.kt:170)")
                    // The final mask leaves only the text argument explicit. Every other parameter
                    // takes its default.
                    TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.common_login, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 0x3FFFE)
                    // This end call pairs with the start above only while tracing is in progress.
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
