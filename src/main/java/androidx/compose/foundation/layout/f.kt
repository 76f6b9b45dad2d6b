package androidx.compose.foundation.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.detail.accentColor
import com.renvozo.belrovio.business.community.detail.errorColor

// Bar with rounded bottom corners and a small centered progress indicator.
private val progressBar: @Composable () -> Unit = {
    Box(
        modifier =
            Modifier
                .padding(horizontal = 15.dp, vertical = 0.dp)
                .fillMaxWidth()
                .height(67.dp)
                .clip(RoundedCornerShape(0.dp, 0.dp, 15.dp, 15.dp))
                .background(errorColor),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = accentColor,
            strokeWidth = 2.dp,
        )
    }
}

private val mockDurationInvalidText: @Composable () -> Unit = {
    Text(stringResource(R.string.debug_mock_duration_invalid))
}

/**
 * Each instance handles the one variant fixed at construction. Arguments are cast to that
 * variant's expected types, so a mismatched argument throws ClassCastException rather than being
 * ignored. Variants 0 and 1 were the library's own lambdas, which the real artifact holds.
 */
class f(val variant: Int) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (variant) {
            // This branch and the fallback render composables: p1 is the current Composer, p2 the
            // change flags, and the result is always Unit.
            2 -> {
                // A composable lambda runs as a (Composer, Int) function.
                (progressBar as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
                Unit
            }

            // Variant 3 only checks that both arguments are Long. Another type throws; otherwise
            // nothing happens.
            3 -> {
                p1 as Long
                p2 as Long
                Unit
            }

            else -> {
                (mockDurationInvalidText as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
                // Any variant other than 0 to 3, including negative ones, renders the invalid mock
                // duration text.
                Unit
            }
        }
}
