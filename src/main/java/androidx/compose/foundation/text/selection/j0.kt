package androidx.compose.foundation.text.selection

import androidx.compose.material3.internal.ChildSemanticsNode
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Density

import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity
import com.renvozo.library.account.bean.AccountApiResult

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpRequestLifecycleKt
import io.ktor.client.plugins.PLUGIN_INSTALLED_LIST
import io.ktor.util.Attributes

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.cancel

/**
 * Function of one argument whose behavior is chosen by kind, with first as the only captured
 * value.
 */
class j0(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> SelectionManager_androidKt.e(first as () -> Unit, p1 as Density)
        1 -> ChildSemanticsNode.a(first as SemanticsPropertyReceiver, p1 as TraversableNode)
        2 -> AccountQrCodeAuthLoginActivity.onAuthLoginResult(first as AccountQrCodeAuthLoginActivity, p1 as AccountApiResult)
        3 -> run {
            (first as MutableState<Boolean>).value = p1 as Boolean
            Unit
        }
        4 -> run {
            val latestUpdatedColor = first as State<Number>
            val graphicsLayer = p1 as GraphicsLayerScope
            // Any Number is accepted and converted to Float for the alpha.
            graphicsLayer.alpha = latestUpdatedColor.value.toFloat()
            Unit
        }
        5 -> run {
            // Installs the plugin and records its instance in the client's installed-plugin attributes.
            val plugin = first as HttpClientPlugin<Any, Any>
            val scope = p1 as HttpClient
            // The first installed plugin creates the shared concurrent attribute set, and later
            // installs reuse it.
            val qualityConfig = scope.attributes.computeIfAbsent(PLUGIN_INSTALLED_LIST) { Attributes(concurrent = true) }
            // Throws if no configuration was registered under this plugin's key. The instance is
            // stored only after install returns, so a plugin whose install throws is not recorded.
            val instance = plugin.prepare(scope.config.pluginConfigurations[plugin.key]!!)
            plugin.install(instance, scope)
            qualityConfig.put(plugin.key, instance)
            Unit
        }
        else -> run {
            val callContext = first as CompletableJob
            val cause = p1 as Throwable?
            if (cause != null) {
                HttpRequestLifecycleKt.LOGGER.trace("Cancelling request because engine Job failed with error: $cause")
                callContext.cancel("Engine failed", cause)
            } else {
                HttpRequestLifecycleKt.LOGGER.trace("Cancelling request because engine Job completed")
                callContext.complete()
            }
            Unit
        }
    }
}
