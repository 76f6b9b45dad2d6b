package androidx.compose.foundation.layout

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

private val mockDurationInvalidText: @Composable () -> Unit = {
    Text(stringResource(R.string.debug_mock_duration_invalid))
}

/**
 * Each instance handles the one variant fixed at construction. Arguments are cast to that
 * variant's expected types, so a mismatched argument throws ClassCastException rather than being
 * ignored. Variants 0 and 1 were the library's own lambdas, which the real artifact holds;
 * nothing builds variant 2 (a progress bar in colours the code does not hold), so it is left out.
 */
class MockDurationInvalidFunction(val variant: Int) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (variant) {
            // Variant 3 only checks that both arguments are Long. Another type throws; otherwise
            // nothing happens.
            3 -> {
                p1 as Long
                p2 as Long
                Unit
            }

            // The fallback renders a composable: p1 is the current Composer, p2 the change flags.
            else -> {
                (mockDurationInvalidText as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
                // Any variant other than 0 to 3, including negative ones, renders the invalid mock
                // duration text.
                Unit
            }
        }
}
