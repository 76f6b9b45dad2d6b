package androidx.compose.foundation.layout

import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

/*
 * Three-argument callback whose body is chosen by [a]. Kinds 0 and 1 were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class LoginLabelFunction(
    @JvmField val a: Int,
) : (Any?, Any?, Any?) -> Any? {

    // The label takes only the text; every other parameter keeps its default.
    private val loginLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.common_login))
    }

    // A compiled composable lambda takes the composer and the change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        return when (a) {
            0, 1 -> throw NoWhenBranchMatchedException()
            else -> {
                loginLabel.uncheckedCast<(RowScope, Composer, Int) -> Unit>().invoke(first as RowScope, second as Composer, third as Int)
                Unit
            }
        }
    }
}
