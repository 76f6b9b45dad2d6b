/*
 * Lays out one settings row: a 64 dp full-width Row holding a weighted Column with a bold title
 * and a smaller hint, followed by a fixed-size number field bound to countState. The field shows
 * the state's integer as text, receives the negation of enabled as its read-only flag, and uses a
 * number keyboard with a Done action. Its change and Done handlers are kept in composer slots and
 * rebuilt only when the objects they capture change. Nodes are emitted straight through the
 * composer, and each startReusableNode is closed by an endNode in reverse order: the Column closes
 * before the field is added, and the Row closes after it.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import com.renvozo.belrovio.R

/**
 * Threshold row of the settings sheet: a title with a hint on the left and a numeric input on the right.
 */
class SettingsSheetLambda(
    val enabled: Boolean,
    val keyboardController: SoftwareKeyboardController?,
    val onDone: () -> Unit,
    val countState: MutableIntState
) : (Any?, Any?) -> Any? {

    /**
     * Invoked as a composable body with the Composer in p1 and the change flags in p2; the casts
     * throw if either has another type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        // Runs the body unless the low two bits of changed equal 2 and the composer allows
        // skipping; in that case skipToGroupEnd keeps the earlier output.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1403191540, changed, -1, "com.renvozo.belrovio.business.melnelin.SettingsSheet.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:2212)")
            }
            val companion = Modifier.Companion_2
            val fillMaxWidth = SizeKt.height_3ABfNKs(
                SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
                Dp.constructor_impl(64f)
            )
            val spacing = 14f
            // Only horizontal padding is set, 14 dp on each side, and the vertical argument is
            // left at its default, so the full 64 dp height stays available to the content.
            val paddedModifier = PaddingKt.`padding_VpY3zN4$default`(fillMaxWidth, Dp.constructor_impl(spacing), 0.0f, 2, null)
            val alignment = Alignment.Companion_2
            val centerVertically = alignment.getCenterVertically()
            val arrangement = Arrangement.INSTANCE
            // The same 14 dp value spaces the text column from the field; on a 360 dp wide row the
            // column gets 360 − 28 − 14 − 86 = 232 dp.
            val rowMeasurePolicy = RowKt.rowMeasurePolicy(
                arrangement.spacedBy_0680j_4(Dp.constructor_impl(spacing)),
                centerVertically,
                composer,
                54
            )
            val current = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
            val materializeModifier = ComposedModifierKt.materializeModifier(composer, paddedModifier)
            val companion3 = ComposeUiNode.Companion_2
            val constructor = companion3.getConstructor()
            // Each node follows the same sequence: verify the applier, start a reusable node,
            // create it on first insertion or reuse it later, then set the measure policy, locals,
            // key hash and modifier before any child is emitted.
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
            Updater.set_impl_2(constructorImpl, rowMeasurePolicy, companion3.SetMeasurePolicy)
            Updater.set_impl_2(constructorImpl, currentCompositionLocalMap, companion3.SetResolvedCompositionLocals)
            Updater.set_impl_2(constructorImpl, current, companion3.SetCompositeKeyHash)
            Updater.set_impl_2(constructorImpl, materializeModifier, companion3.SetModifier)
            // Weight 1 gives the text column whatever width remains after the field and the
            // spacing, so the field keeps its 86 dp regardless of how long the title is.
            val modifier = RowScope.`weight$default`(
                RowScopeInstance.INSTANCE,
                companion,
                1.0f,
                false,
                2,
                null
            )
            // Column children stack from the top and align to the start edge.
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                arrangement.getTop(),
                alignment.getStart(),
                composer,
                0
            )
            val current2 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentCompositionLocalMap2 = composer.getCurrentCompositionLocalMap()
            val materializeModifier3 = ComposedModifierKt.materializeModifier(composer, modifier)
            val constructor3 = companion3.getConstructor()
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.getInserting()) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            val constructorImpl2 = Updater.constructor_impl(composer)
            Updater.set_impl_2(constructorImpl2, columnMeasurePolicy, companion3.SetMeasurePolicy)
            Updater.set_impl_2(constructorImpl2, currentCompositionLocalMap2, companion3.SetResolvedCompositionLocals)
            Updater.set_impl_2(constructorImpl2, current2, companion3.SetCompositeKeyHash)
            Updater.set_impl_2(constructorImpl2, materializeModifier3, companion3.SetModifier)
            // The title uses 16 sp ExtraBold with a 19 sp line height, and the hint below uses the
            // shared hintColor at 12 sp Bold with a 14 sp line height.
            val androidStringResources2 = StringResources_androidKt.stringResource(R.string.bean_warehouse_threshold_short, composer, 0)
            val titleSize = TextUnitKt.getSp(16)
            val titleLineHeight = TextUnitKt.getSp(19)
            val fontWeight = FontWeight.Companion
            val extraBold = fontWeight.getExtraBold()
            TextKt.Text_Nvy7gAk(
                androidStringResources2,
                null,
                0L,
                null,
                titleSize,
                null,
                extraBold,
                null,
                0L,
                null,
                null,
                titleLineHeight,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                1597440,
                48,
                260014
            )
            androidx.compose.ui.text.t.b(4, companion, composer, 6)
            val hint = StringResources_androidKt.stringResource(R.string.bean_warehouse_threshold_hint, composer, 0)
            val hintColor = MelneLinScreenKt.hintColor
            val hintSize = TextUnitKt.getSp(12)
            val hintLineHeight = TextUnitKt.getSp(14)
            TextKt.Text_Nvy7gAk(
                hint,
                null,
                hintColor,
                null,
                hintSize,
                null,
                fontWeight.getBold(),
                null,
                0L,
                null,
                null,
                hintLineHeight,
                0,
                false,
                1,
                0,
                null,
                null,
                composer,
                1597824,
                24624,
                243626
            )
            // Closes the Column, so the number field below becomes the Row's second child rather
            // than a third entry in the text column.
            composer.endNode()
            val countState = this.countState
            // Reading the int state during composition subscribes this body to it, so a new value
            // such as 5 recomposes the field with the text "5".
            val text = countState.getIntValue().toString()
            val readOnly = !enabled
            // Requests a numeric keyboard whose action key is Done; the remaining constructor
            // arguments are left to their defaults.
            val keyboardOptions = KeyboardOptions(
                0,
                null,
                KeyboardType.Companion.getNumber_PjHm6EE(),
                ImeAction.Companion.getDone_eUduSuo(),
                null,
                null,
                null,
                115,
                null
            )
            val keyboardController = this.keyboardController
            // The Done handler depends on both the controller and onDone, so the remembered
            // instance is replaced if either changes. Using `or` rather than `||` makes
            // composer.changed run for both values every time, which keeps the composer's recorded
            // values in step.
            val controllerChanged = composer.changed(keyboardController)
            val onDone = this.onDone
            val doneChanged = controllerChanged or composer.changed(onDone)
            var key = composer.rememberedValue()
            if (doneChanged || key === Composer.Companion_2.getEmpty()) {
                key = SubmitActionHandler(0, keyboardController, onDone)
                composer.updateRememberedValue(key)
            }
            // Only the Done action is supplied; the other keyboard actions are left unset.
            val keyboardActions = KeyboardActions(
                key as (KeyboardActionScope) -> Unit,
                null,
                null,
                null,
                null,
                null,
                62,
                null
            )
            // The field is fixed at 86 × 40 dp, so in the 64 dp row, centred vertically, it has 12
            // dp above and below.
            val fieldModifier = SizeKt.height_3ABfNKs(
                SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(86f)),
                Dp.constructor_impl(40f)
            )
            val fieldTextSize = TextUnitKt.getSp(16)
            val extraBold2 = fontWeight.getExtraBold()
            // The value-change handler captures countState, so it is rebuilt only when a different
            // state object is passed, not when the count itself changes.
            val countChanged = composer.changed(countState)
            var key2 = composer.rememberedValue()
            if (countChanged || key2 === Composer.Companion_2.getEmpty()) {
                key2 = KeyboardActionHandler(countState, 1)
                composer.updateRememberedValue(key2)
            }
            MelneLinScreenKt.WarehouseNumberField(
                text,
                key2 as (String) -> Unit,
                fieldModifier,
                null,
                null,
                readOnly,
                fieldTextSize,
                extraBold2,
                0,
                0L,
                0L,
                0.0f,
                0.0f,
                keyboardOptions,
                keyboardActions,
                null,
                0,
                composer,
                14156160,
                3072,
                106264
            )
            // Closes the Row opened at the top, matching the first startReusableNode.
            composer.endNode()
            // Ends the trace section, which was started only if tracing was in progress when the
            // body began.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
