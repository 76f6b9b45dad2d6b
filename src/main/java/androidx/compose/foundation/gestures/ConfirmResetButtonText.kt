package androidx.compose.foundation.gestures

import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.resetTextColor

/**
 * Three-argument function whose [kind] selects the body that [invoke] runs. Kind 0 was the
 * library's own lambda, which the real artifact holds.
 */
class ConfirmResetButtonText(@JvmField val kind: Int) : (Any?, Any?, Any?) -> Any? {
    // Shows the reset confirmation string in resetTextColor.
    private val resetLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.bean_warehouse_confirm_reset), color = resetTextColor)
    }

    // A compiled composable lambda takes the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> throw NoWhenBranchMatchedException()
        else -> {
            resetLabel.uncheckedCast<(RowScope, Composer, Int) -> Unit>().invoke(p1 as RowScope, p2 as Composer, p3 as Int)
            Unit
        }
    }
}
