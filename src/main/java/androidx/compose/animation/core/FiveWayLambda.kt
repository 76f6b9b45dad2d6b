package androidx.compose.animation.core

import androidx.compose.foundation.text.TextFieldKeyInputKt
import androidx.compose.material3.SwipeToDismissBoxKt
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl
import androidx.compose.ui.text.input.TextFieldValue
import io.ktor.client.plugins.DoubleReceivePluginKt
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.plugins.SaveBodyPluginConfig

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class FiveWayLambda(
    val selector: Int
) : Function1 {
    /**
     * Selectors 5 and above do nothing and return Unit.
     */
    override fun invoke(value: Any?): Any? {
        return when (selector) {
            0 -> VectorConvertersKt.n(value as AnimationVector2D)
            1 -> TextFieldKeyInputKt.b(value as TextFieldValue)
            2 -> SwipeToDismissBoxKt.g(value as SwipeToDismissBoxValue)
            3 -> PullToRefreshStateImpl.b(value as Float)
            4 -> {
                val builder = value as ClientPluginBuilder<*>
                // The cast result is unused. It only makes a builder.b that is not a SaveBodyPluginConfig throw
                // before the warning is logged.
                builder.b as SaveBodyPluginConfig
                // The warning is logged each time this body runs, not once per client.
                DoubleReceivePluginKt.a()
                    .warn("The SaveBodyPlugin plugin is deprecated and can be safely removed. Request bodies are now saved in memory by default for all non-streaming responses.")
                Unit
            }
            else -> {
                Unit
            }
        }
    }
}
