package com.renvozo.webview.protocol

import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * kind 0: reports a save-image result to the page;
 * any other kind: renders a scene entry's content through a remembered movable content.
 */
@OptIn(InternalComposeApi::class)
class SceneDecoratorCallback(private val value: Any?, private val kind: Int) : (Any?, Any?, Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(v1: Any?, v2: Any?, v3: Any?) {
        when (kind) {
            0 -> {
                val proto = value as SaveImageProtocol
                // For kind 0 the arguments must be an Int code, a String message and a String
                // path, in that order, or the casts throw.
                val code = v1 as Int
                val message = v2 as String
                val filePath = v3 as String
                proto.evaluateJavascript(
                    WebViewResult(
                        proto.handlerCode,
                        ResponseMeta(code = code, message = message),
                        mapOf("path" to filePath)
                    )
                )
            }
            else -> {
                // value must be a mutable map from entry key to movable content. It outlives one
                // composition, so an entry's content keeps its state when it moves.
                val contentMap = value as MutableMap<Any?, Any?>
                val entry = v1 as androidx.navigation3.runtime.NavEntry
                val composer = v2 as Composer
                var changed = v3 as Int
                // If the caller passed no change state for the entry, it is derived from
                // composer.changed(entry).
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(entry)) 4 else 2)
                }
                // Skips to the group end when nothing changed and skipping is allowed.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1714993007,
                            changed,
                            -1,
                            "androidx.navigation3.scene.SceneSetupNavEntryDecorator.<init>.<anonymous> (SceneSetupNavEntryDecorator.kt:51)"
                        )
                    }
                    val key = entry.b
                    // Entries whose key is in the consumed set render nothing. The empty replace
                    // group keeps the group structure matching on both paths.
                    if (!composer.consume(f1.i_2.a).contains(key)) {
                        composer.startReplaceGroup(1574916499)
                        // Keying the movable group by the entry key ties remembered content to
                        // that entry.
                        composer.startMovableGroup(1159182959, key)
                        var content = composer.rememberedValue()
                        // Looks in contentMap before creating new content, so each key reuses a
                        // single movable content.
                        if (content === Composer.Empty) {
                            var movable = contentMap[key]
                            if (movable == null) {
                                movable = movableContentOf(f1.a_2.a as @Composable (Any?) -> Unit)
                                contentMap[key] = movable
                            }
                            content = movable
                            composer.updateRememberedValue(content)
                        }
                        content.uncheckedCast<(Any?, Any?, Any?) -> Any?>().invoke(
                            rememberComposableLambda(-804085656, true, f1.g_2(entry), composer, 54),
                            composer,
                            54
                        )
                        // Groups close in reverse order of opening.
                        composer.endMovableGroup()
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1576267665)
                        composer.endReplaceGroup()
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
