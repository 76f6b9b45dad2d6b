package androidx.compose.foundation.text.input.internal

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotMutableDoubleStateImpl
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity
import com.renvozo.belrovio.foundation.web.WebViewAttachment
import com.renvozo.belrovio.foundation.web.WebViewPool
import com.renvozo.webview.core.CommonWebView
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import toast.HelpToastState

/**
 * Single-argument lambda dispatched on [a]; [b] is the captured value that each branch casts to
 * its own type.
 */
class v1_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (a) {
            0 -> {
                // 直接调用 TextFieldDecoratorModifierNode.v，参数：decoratorNode 和 DragAndDropEvent
                val decoratorNode = b as TextFieldDecoratorModifierNode
                val event = p1 as DragAndDropEvent
                return TextFieldDecoratorModifierNode.v(decoratorNode, event)
            }

            1 -> {
                val state = b as SnapshotMutableDoubleStateImpl
                val value = p1 as Double
                return SnapshotMutableDoubleStateImpl.b(state, value)
            }

            2 -> {
                val resolver = b as FontFamilyResolverImpl
                val request = p1 as TypefaceRequest
                return FontFamilyResolverImpl.d(resolver, request)
            }

            3 -> {
                return SavedStateHandleSaverKt.b(b as Saver<*, *>, p1 as MutableState<*>)
            }

            4 -> {
                val selectedCities = b as AccountSdkChooseCityActivity
                val cityJsons = p1 as List<*>
                return AccountSdkChooseCityActivity.B(selectedCities, cityJsons)
            }

            5 -> {
                val helpToastState = b as HelpToastState
                val drawScope = p1 as DrawScope
                // With no size or offset given, this fills the whole draw area with white at the
                // alpha that collapsePx() returns.
                drawScope.drawRect(
                    color = Color.White.copy(
                        alpha = helpToastState.collapsePx()
                    )
                )
                return Unit
            }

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

            7 -> {
                val attach = b as WebViewAttachment
                val webView = p1 as WebView
                // Only a CommonWebView that is still the attachment's current view is recycled;
                // any other view, or one already replaced, is ignored.
                val view = if (webView is CommonWebView) webView else null
                if (view != null && attach.webView === view) {
                    WebViewPool.recycle(view)
                    attach.webView = null
                    attach.owner = null
                    // The generation rises by one on every detach, so it differs from any value
                    // read before this recycle.
                    attach.generation.intValue = attach.generation.intValue + 1
                }
                return Unit
            }

            else -> {
                val serializer = b as PolymorphicSerializer<*>
                val descriptor = p1 as ClassSerialDescriptorBuilder
                // The descriptor gets two elements in this order, "type" then "value", and their
                // indexes follow that order.
                descriptor.element(
                    "type",
                    String.serializer().descriptor
                )
                descriptor.element(
                    "value",
                    buildSerialDescriptor(
                        "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + '>',
                        SerialKind.CONTEXTUAL
                    )
                )
                descriptor.annotations = serializer._annotations
                return Unit
            }

        }
    }
}
