package androidx.compose.foundation.layout

import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * The confirm label sets white, 16sp semibold text with a 20sp line height. The cancel and retry
 * labels keep the Text defaults.
 */
private val confirmButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.creation_guide_confirm),
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
    )
}

private val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_cancel))
}

private val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.common_retry))
}

/**
 * Variants 2 and up render button labels inside a Row: p1 is the RowScope, p2 the Composer and p3
 * the change flags. Variants 0 and 1 were the libraries' own lambdas, which the real artifacts
 * hold.
 */
class ButtonLabelFunction(val variant: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any? =
        when (variant) {
            2 -> {
                val rowScope = p1 as RowScope
                // A composable RowScope lambda runs as a (RowScope, Composer, Int) function.
                confirmButtonContent.uncheckedCast<(RowScope, Composer, Int) -> Unit>().invoke(rowScope, p2 as Composer, p3 as Int)
                Unit
            }

            3 -> {
                val rowScope = p1 as RowScope
                cancelButtonContent.uncheckedCast<(RowScope, Composer, Int) -> Unit>().invoke(rowScope, p2 as Composer, p3 as Int)
                Unit
            }

            else -> {
                // Every variant above 3, and any negative one, renders the retry label.
                val rowScope = p1 as RowScope
                retryButtonContent.uncheckedCast<(RowScope, Composer, Int) -> Unit>().invoke(rowScope, p2 as Composer, p3 as Int)
                Unit
            }
        }
}
