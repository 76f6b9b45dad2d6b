package androidx.compose.runtime

import androidx.compose.animation.d_2
import androidx.compose.animation.g_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.renvozo.belrovio.R
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.video.SaveVideoProtocol
import ud.MovableContentFunction

/**
 * Three-argument callback whose behaviour is selected by [a].
 */
class u(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : Function3 {
    /**
     * The types of p1, p2 and p3 depend on the branch chosen by a. Passing the wrong types throws
     * ClassCastException at the casts.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (a) {
            // Branch 0 forwards b as the movable content, p1 as its argument array, and the
            // composer and change flags unchanged.
            0 -> MovableContentKt.d(b as MovableContentFunction, p1 as Array<Any?>, p2 as Composer, p3 as Int)
            1 -> {
                // Branch 1 draws a column centred in the box: a 60dp icon, a 6dp gap, then b as
                // white semi-bold 16sp text with a 34sp line height.
                val text = b as String
                val scope = p1 as BoxScope
                val `$composer` = p2 as Composer
                var `$changed` = p3 as Int
                // Bits masked by 6 hold the scope's change state, and 0 means unknown. The
                // composer is then asked: 4 marks the scope changed, 2 marks it unchanged.
                if ((`$changed` and 6) == 0) {
                    `$changed` = `$changed` or (if (`$composer`.changed(scope)) 4 else 2)
                }
                // The body is skipped only when the masked bits equal 18 and bit 0 does not force
                // execution. Otherwise the whole column is emitted again.
                if (`$composer`.shouldExecute((`$changed` and 0x13) != 18, `$changed` and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            502728850,
                            `$changed`,
                            -1,
                            "com.renvozo.belrovio.business.creation.task.CreationLoadingOverlay.<anonymous>.<anonymous> (CreationLoadingOverlay.kt:57)",
                        )
                    }
                    val modifierCompanion = Modifier.Companion
                    val alignment = Alignment.Companion
                    val columnModifier = scope.align(modifierCompanion, alignment.getCenter())
                    val centerHorizontally = alignment.getCenterHorizontally()
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.INSTANCE.getTop(),
                        centerHorizontally,
                        `$composer`,
                        48,
                    )
                    val keyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                    val localMap = `$composer`.getCurrentCompositionLocalMap()
                    val materializedModifier = ComposedModifierKt.materializeModifier(`$composer`, columnModifier)
                    val uiNode = ComposeUiNode.Companion
                    val nodeConstructor = uiNode.getConstructor()
                    // Emitting a node requires an applier. Without one, invalidApplier is called
                    // before any node work starts.
                    if (`$composer`.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // The first composition creates the node. Later compositions reuse the
                    // existing node, so its policy and modifier must be reapplied each time.
                    `$composer`.startReusableNode()
                    if (`$composer`.getInserting()) {
                        `$composer`.createNode(nodeConstructor)
                    } else {
                        `$composer`.useNode()
                    }
                    val updater = Updater.constructor_impl(`$composer`)
                    // The measure policy and composition locals are set before the modifier. The
                    // following call also records the composite key hash on the node.
                    g_2.c(uiNode, updater, columnPolicy, updater, localMap)
                    Updater.set_impl_2(updater, materializedModifier, d_2.b(uiNode, updater, keyHash, updater))
                    val columnScope = ColumnScopeInstance.INSTANCE
                    val painter = PainterResources_androidKt.painterResource(R.drawable.ic_ai_decompose_loading, `$composer`, 0)
                    val colorCompanion = Color.Companion
                    val unspecified = colorCompanion.getUnspecified_0d7_KjU()
                    IconKt.Icon_ww6aTOc_3(
                        painter,
                        null,
                        SizeKt.size_3ABfNKs(modifierCompanion, Dp.constructor_impl(60f)),
                        unspecified,
                        `$composer`,
                        Painter.`$stable` or 0xdb0,
                        0,
                    )
                    SpacerKt.Spacer(SizeKt.height_3ABfNKs(modifierCompanion, Dp.constructor_impl(6f)), `$composer`, 6)
                    val white = colorCompanion.getWhite_0d7_KjU()
                    val fontSize = TextUnitKt.getSp(16)
                    val lineHeight = TextUnitKt.getSp(34)
                    TextKt.Text_Nvy7gAk(
                        text, null, white, null, fontSize, null, FontWeight.Companion.getSemiBold(),
                        null, 0L, null, null, lineHeight, 0, false, 0, 0, null, null, `$composer`, 1597824, 48, 260010,
                    )
                    // This closes the node opened by startReusableNode above. Every start needs
                    // exactly one end, or the slot table goes out of step.
                    `$composer`.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // When skipped, the group's stored content is kept as it is and nothing inside
                    // is recomposed.
                    `$composer`.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Any a other than 0 or 1 lands here. It reports a save-video result to the web
                // page, with code and message as response meta and the file under the key "path".
                val protocol = b as SaveVideoProtocol
                val code = p1 as Int
                val message = p2 as String
                val filePath = p3 as String
                val handlerCode = protocol.getHandlerCode()
                val meta = ResponseMeta(errorCode = code, errorMsg = message)
                protocol.evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        meta,
                        mapOf("path" to filePath),
                    ),
                )
                Unit
            }
        }
}
