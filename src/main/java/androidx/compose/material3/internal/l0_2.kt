package androidx.compose.material3.internal

import androidx.compose.animation.d_2
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.search.SearchUiState
import com.renvozo.belrovio.business.search.secondaryTextColor
import com.renvozo.webview.mtscript.JsScriptUtils
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript

class l0_2(val captured: Any?, val caseIndex: Int) : Function3 {
    override operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        when (caseIndex) {
            0 -> return TextFieldImplKt.j(
                captured as Function0,
                arg1 as MeasureScope,
                arg2 as Measurable,
                arg3 as Constraints,
            )
            1 -> {
                val isBinding = captured as MutableState<Boolean>
                arg1 as RowScope
                val composer = arg2 as Composer
                val intValue = arg3 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            834733188,
                            intValue,
                            -1,
                            "com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SidebarScreens.kt:463)",
                        )
                    }
                    TextKt.Text_Nvy7gAk(
                        StringResources_androidKt.stringResource(
                            if (isBinding.value) R.string.sidebar_invite_binding else R.string.sidebar_invite_bind_confirm,
                            composer,
                            0,
                        ),
                        null, 0L, null, 16.sp, null, FontWeight.SemiBold, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062,
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val uiState = captured as SearchUiState
                val innerContent = arg1 as Function2
                val composer = arg2 as Composer
                var intValue = arg3 as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or (if (composer.changedInstance(innerContent)) 4 else 2)
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            521439104,
                            intValue,
                            -1,
                            "com.renvozo.belrovio.business.search.SearchHeader.<anonymous>.<anonymous>.<anonymous> (CommunitySearchScreen.kt:274)",
                        )
                    }
                    val centerStart = Alignment.CenterStart
                    val companion = Modifier
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(centerStart, false)
                    val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val modifier = ComposedModifierKt.materializeModifier(composer, companion)
                    val companion1 = ComposeUiNode.Companion
                    val constructor = companion1.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val composer1 = Updater.constructor_impl(composer)
                    androidx.compose.animation.g_2.c(companion1, composer1, policy, composer1, currentCompositionLocalMap)
                    Updater.set_impl_2(composer1, modifier, d_2.b(companion1, composer1, hashCode, composer1))
                    if (uiState.query.isEmpty()) {
                        composer.startReplaceGroup(333360029)
                        TextKt.Text_Nvy7gAk(
                            StringResources_androidKt.stringResource(R.string.search_hint, composer, 0),
                            null, secondaryTextColor, null, 15.sp, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 24960, 0, 262122,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(333647368)
                        composer.endReplaceGroup()
                    }
                    if (androidx.compose.animation.n.d(composer, intValue and 0xe, innerContent)) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val callback = captured as MTCommandDownloadImageScript
                val code = arg1 as Int
                val localPath = arg3 as String
                if (code == 0) {
                    callback.doJsPostMessage(
                        JsScriptUtils.buildDataScript(
                            callback.handlerCode,
                            "{code:0, path:'$localPath'}",
                        )
                    )
                    return Unit
                } else {
                    callback.doJsPostMessage(JsScriptUtils.buildDefaultScript(callback.handlerCode))
                }
                return Unit
            }
        }
    }
}
