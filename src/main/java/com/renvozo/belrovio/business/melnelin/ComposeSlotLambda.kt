package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.self.RelationshipsColors

/**
 * Shared composable slots: 0 is the label of the re-upload button, any other value a centered loading row.
 */
class ComposeSlotLambda(val slot: Int) : (Any?, Any?, Any?) -> Any? {

    /**
     * p1 is not read in either branch. p2 is the Composer and p3 the change flags; other types
     * make the casts throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Only 0 selects the label. Every other value, negative ones included, renders the loading
        // row.
        when (slot) {
            0 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // Flags masked with 0x11 equal 16 when nothing changed. In that case, if skipping
                // is allowed, the previous output is kept.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            286406868,
                            changed,
                            -1,
                            "com.renvozo.belrovio.business.melnelin.ComposableSingletons\$MelneLinScreenKt.lambda\$286406868.<anonymous> (MelneLinScreen.kt:1812)",
                        )
                    }
                    // The label color is a fixed value rather than a theme color, so it does not
                    // follow theme changes.
                    TextKt.Text_Nvy7gAk(
                        StringResources_androidKt.stringResource(R.string.bean_warehouse_reupload, composer, 0),
                        null,
                        ColorKt.Color(4280295456L),
                        null,
                        TextUnitKt.getSp(16),
                        null,
                        FontWeight.Companion.getExtraBold(),
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597824,
                        0,
                        262058,
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // Same skip rule as the label branch.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -786455246,
                            changed,
                            -1,
                            "com.renvozo.belrovio.business.profile.self.ComposableSingletons\$RelationshipsScreenKt.lambda\$-786455246.<anonymous> (RelationshipsScreen.kt:202)",
                        )
                    }
                    val companion = Modifier.Companion_2
                    // The loading row fills the width at a fixed 48 dp height, so the layout does
                    // not jump when the spinner appears.
                    val modifier = SizeKt.height_3ABfNKs(
                        SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
                        Dp.constructor_impl(48f),
                    )
                    // Content is centered. false means min constraints are not passed down, so the
                    // 22 dp indicator keeps its own size instead of stretching to the row.
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion_2.getCenter(), false)
                    val current = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
                    val modifier2 = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion = ComposeUiNode.Companion_2
                    val constructor = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val constructorImpl = Updater.constructor_impl(composer)
                    androidx.compose.animation.g_2.c(
                        nodeCompanion,
                        constructorImpl,
                        measurePolicy,
                        constructorImpl,
                        currentCompositionLocalMap,
                    )
                    Updater.set_impl_2(
                        constructorImpl,
                        modifier2,
                        androidx.compose.animation.d_2.b(nodeCompanion, constructorImpl, current, constructorImpl),
                    )
                    val accentColor = RelationshipsColors.accentColor
                    val strokeWidth = Dp.constructor_impl(2f)
                    // An indeterminate spinner, 22 dp across with a 2 dp stroke, in the accent
                    // color of the relationships screen.
                    ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                        SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(22f)),
                        accentColor,
                        strokeWidth,
                        0L,
                        0,
                        0.0f,
                        composer,
                        438,
                        56,
                    )
                    // Closes the box node; the create or reuse and the end must stay paired.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
