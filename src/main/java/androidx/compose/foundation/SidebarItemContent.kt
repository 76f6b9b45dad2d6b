/*
 * Implements a three-argument composable body whose arguments are a value, the Composer and an Int
 * of change flags, with kind picking the body. Kind 0 passes the captured indication and
 * interaction source, plus all three arguments, to IndicationKt.b and returns its result. The
 * other branch reads two flags on the captured NotificationFeedState. It emits either a padded,
 * full-width centered Box holding a 22 dp CircularProgressIndicator, or a failure message wired to
 * the retry callback, or nothing. Each outcome sits in its own replace group. Every start on the
 * composer is paired with an end so the group structure stays balanced.
 */
package androidx.compose.foundation

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.Dp

import com.renvozo.belrovio.business.profile.sidebar.NotificationFeedState
import com.renvozo.belrovio.business.profile.sidebar.SidebarScreensKt

// Three-argument composable bodies; the default case renders the notification list footer
// (a progress indicator while loading, or a retry message after a failure).
class SidebarItemContent(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    (Any?, Any?, Any?) -> Any? {
    override operator fun invoke(obj: Any?, obj1: Any?, obj2: Any?): Any? {
        when (this.kind) {
            0 -> {
                return IndicationKt.b(
                    first as Indication,
                    second as InteractionSource,
                    obj as Modifier,
                    obj1 as Composer,
                    obj2 as Int
                )
            }

            else -> {
                val state = first as NotificationFeedState
                val onRetry = second as () -> Unit
                val intValue = obj2 as Int
                val composer = obj1 as Composer
                // The first argument is false only when the masked bits equal 16. For example,
                // flags 16 give 16 and 0x11 = 16, so false, while flags 17 give 17, so true. When
                // the composer declines to run the body, the prior output is kept.
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The trace start here is matched by traceEventEnd after the branches, under
                    // the same check, so a trace span never stays open.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -280334539,
                            intValue,
                            -1,
                            "com.renvozo.belrovio.business.profile.sidebar.NotificationItems.<anonymous>.<anonymous>.<anonymous> (SidebarScreens.kt:1268)"
                        )
                    }
                    // state.e is tested before state.f, so when both are true only the progress
                    // indicator appears.
                    if (state.e) {
                        // Each outcome uses a distinct group key, so switching between them
                        // replaces the old content instead of reusing its slots.
                        composer.startReplaceGroup(1181449784)
                        val companion3 = Modifier.Companion
                        val modifier = PaddingKt.padding_3ABfNKs(
                            SizeKt.fillMaxWidth(companion3), Dp.constructor_impl(
                                18f
                            )
                        )
                        // The Box centers its child and does not pass its minimum constraints down
                        // to it.
                        val policy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                        // This key hash is written to the node below through SetCompositeKeyHash.
                        val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                        val currentCompositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
                        val modifier1 = ComposedModifierKt.materializeModifier(composer, modifier)
                        val companion1 = ComposeUiNode.Companion
                        val constructor: () -> ComposeUiNode = companion1.Constructor
                        // A layout node can only be emitted with an applier present;
                        // invalidApplier throws when there is none.
                        if (composer.applier == null) {
                            ComposablesKt.invalidApplier()
                        }
                        composer.startReusableNode()
                        // A new ComposeUiNode is created only while inserting fresh content; on
                        // recomposition the existing node is reused, and the Updater sets below
                        // write only changed values.
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        val composer1: Composer = Updater.constructor_impl(composer)
                        Updater.set_impl_2(composer1, policy, companion1.SetMeasurePolicy)
                        Updater.set_impl_2(composer1, currentCompositionLocalMap, companion1.SetResolvedCompositionLocals)
                        Updater.set_impl_2(composer1, hashCode, companion1.SetCompositeKeyHash)
                        Updater.set_impl_2(composer1, modifier1, companion1.SetModifier)
                        val boxScope = BoxScopeInstance
                        // The trailing 60 is binary 111100, marking parameters 2 to 5 as
                        // defaulted, so the zero values passed in those positions are replaced by
                        // the callee's defaults.
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                            SizeKt.size_3ABfNKs(companion3, Dp.constructor_impl(22f)),
                            SidebarScreensKt.titleColor,
                            0.0f,
                            0L,
                            0,
                            0.0f,
                            composer,
                            54,
                            60
                        )
                        // endNode closes the Box node opened by startReusableNode, and it must
                        // come before endReplaceGroup.
                        composer.endNode()
                        composer.endReplaceGroup()
                    } else if (state.f) {
                        composer.startReplaceGroup(1181459268)
                        // The failure text is looked up as a string resource, and onRetry is
                        // handed to centerMessage unchanged.
                        SidebarScreensKt.centerMessage(
                            StringResources_androidKt.stringResource(
                                com.renvozo.belrovio.R.string.sidebar_loading_more_failed,
                                composer,
                                0
                            ), onRetry, composer, 0, 0
                        )
                        composer.endReplaceGroup()
                    } else {
                        // The empty group keeps one group in this position whether or not either
                        // flag is set.
                        composer.startReplaceGroup(-2029317043)
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping to the group end leaves the previously composed content for this
                    // slot in place.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
