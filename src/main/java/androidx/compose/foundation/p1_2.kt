package androidx.compose.foundation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

/** Two-argument lambdas without captured values; [opcode] selects the body that runs. */
class p1_2(@JvmField val opcode: Int) : (Any?, Any?) -> Any? {

    /**
     * Nothing is captured. Both inputs arrive as arguments, and every opcode from 4 up compares
     * them with equals.
     */
    override fun invoke(value: Any?, value1: Any?): Any? = when (opcode) {
        // Opcodes 0–2 were the libraries' own savers, which the real artifacts hold.
        0, 1, 2 -> throw NoWhenBranchMatchedException()
        // A composable lambda is compiled to a function of (Composer, changed flags).
        3 -> (closePreviewIcon as (Composer, Int) -> Unit).invoke(value as Composer, value1 as Int)
        else -> (value == value1)
    }
}

/**
 * A top-level value is created once, so every use shares this lambda. It draws a 32 dp black
 * circle at 45% alpha behind a 24 dp white close icon.
 */
private val closePreviewIcon: @Composable () -> Unit = {
    Box(
        modifier = Modifier.size(32.dp)
            .background(Color.Black.copy(alpha = 0.45f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The description comes from a string resource, so screen readers get a localized label.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.common_close),
            modifier = Modifier.size(24.dp),
            tint = Color.White
        )
    }
}
