/*
 * Draws a two-cell tab bar: a padded Row whose two equal-weight, rounded cells swap the accent
 * background according to selected. The first cell's content comes from a ContentTabLabel built
 * from selected and index inside a BoxWithConstraints. The second cell shows the all-beans string
 * in a centred Box. Both cells report clicks through onTabSelected, using click lambdas remembered
 * in the composer so they are rebuilt only when that callback changes. Compose invokes the
 * instance as a (Composer, Int) function, and it emits layout nodes directly through the composer.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxWithConstraintsKt
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

/**
 * The two content tabs; the selected one gets the accent background.
 */
class ContentTabLambda(
    val index: Int,
    val selected: Boolean,
    val onTabSelected: (Any?) -> Any?
) : (Any?, Any?) -> Any? {

    /**
     * Invoked as a composable body: p1 must be the Composer and p2 the change flags, and any other
     * types throw ClassCastException at the casts.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val changed = p2 as Int
        val color = MelneLinScreenKt.accentColor
        // The body runs unless the low two bits of changed equal 2 and the composer permits
        // skipping; on a skip the else branch keeps the nodes emitted before, so nothing here
        // reruns when the parent's inputs are unchanged.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1915597986, changed, -1, "com.renvozo.belrovio.business.melnelin.ContentTabs.<anonymous> (MelneLinScreen.kt:528)")
            }
            val modifierCompanion = Modifier.Companion_2
            // Padding is applied outside the height, so each cell is 44 dp tall and the row takes
            // 56 dp including the 6 dp on each side.
            val modifier = SizeKt.height_3ABfNKs(
                PaddingKt.padding_3ABfNKs(modifierCompanion, Dp.constructor_impl(6f)),
                Dp.constructor_impl(44f)
            )
            val alignment = Alignment.Companion_2
            val centerVertically = alignment.getCenterVertically()
            // Tabs are placed from the start edge and centred vertically; because both children
            // are weighted, the start arrangement has no free space left to distribute.
            val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.getStart(), centerVertically, composer, 48)
            val current = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentCompositionLocalMap = composer.getCurrentCompositionLocalMap()
            val materializeModifier = ComposedModifierKt.materializeModifier(composer, modifier)
            val companion = ComposeUiNode.Companion_2
            val constructor = companion.getConstructor()
            // Node emission follows a fixed order: check the applier, start a reusable node,
            // create it on first insertion or reuse the existing one on recomposition, then set
            // the measure policy, composition locals, key hash and modifier on it.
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
            Updater.set_impl_2(constructorImpl, measurePolicy, companion.SetMeasurePolicy)
            Updater.set_impl_2(constructorImpl, currentCompositionLocalMap, companion.SetResolvedCompositionLocals)
            Updater.set_impl_2(constructorImpl, current, companion.SetCompositeKeyHash)
            Updater.set_impl_2(constructorImpl, materializeModifier, companion.SetModifier)
            val rowScope = RowScopeInstance.INSTANCE
            // Weight 1 on both cells splits the row's inner width evenly; for example, 288 dp
            // inside the padding gives each tab 144 dp, and each cell also fills the 44 dp height.
            val modifier2 = SizeKt.`fillMaxHeight$default`(
                RowScope.`weight$default`(rowScope, modifierCompanion, 1.0f, false, 2, null),
                0.0f,
                1,
                null
            )
            // The same 12 dp corner radius clips both cells, so their backgrounds and click
            // feedback stay inside the rounded shape.
            val cornerSize = 12f
            val m = modifier2.clip(RoundedCornerShape(cornerSize.dp))
            val selected = selected
            // The first cell gets the accent colour only when selected is true, and the second
            // cell below uses the opposite choice, so exactly one cell is highlighted at a time.
            val firstTabModifier = BackgroundKt.`background_bw27NRU$default`(
                m,
                if (selected) color else Color.Companion.getTransparent_0d7_KjU(),
                null,
                2,
                null
            )
            val onTabSelected = onTabSelected
            // The click lambda is rebuilt only when onTabSelected differs from the last
            // composition or the slot is still empty on first composition. This keeps the
            // clickable modifier stable across recompositions while clicks still reach the current
            // callback.
            val mod17 = composer.changed(onTabSelected)
            var firstClick = composer.rememberedValue()
            if (mod17 || firstClick === Composer.Companion_2.getEmpty()) {
                firstClick = androidx.compose.animation.core.f0_2(onTabSelected, 7)
                composer.updateRememberedValue(firstClick)
            }
            // BoxWithConstraints gives the label lambda access to the cell's constraints. The
            // label is wrapped in rememberComposableLambda with a fixed key, so the same lambda
            // instance survives recompositions.
            BoxWithConstraintsKt.BoxWithConstraints(
                ClickableKt.`clickable_oSLSa3U$default`(firstTabModifier, false, null, null, null, firstClick as () -> Unit, 15, null),
                null,
                false,
                ComposableLambdaKt.rememberComposableLambda(1701789592, true, ContentTabLabel(selected, index), composer, 54)
                    as (BoxWithConstraintsScope, Composer, Int) -> Unit,
                composer,
                3072,
                6
            )
            val composed3 = BackgroundKt.`background_bw27NRU$default`(
                SizeKt.`fillMaxHeight$default`(
                    RowScope.`weight$default`(rowScope, modifierCompanion, 1.0f, false, 2, null),
                    0.0f,
                    1,
                    null
                ).clip(RoundedCornerShape(cornerSize.dp)),
                if (selected) Color.Companion.getTransparent_0d7_KjU() else color,
                null,
                2,
                null
            )
            // The second cell reads its own remembered slot after the first one; the two slots
            // must be read in the same sequence on every composition or each would receive the
            // other's value.
            val mod18 = composer.changed(onTabSelected)
            var secondClick = composer.rememberedValue()
            if (mod18 || secondClick === Composer.Companion_2.getEmpty()) {
                // The second cell always passes false, whatever the current selection, so tapping
                // it while it is already highlighted simply repeats the call.
                secondClick = { onTabSelected(false); Unit }
                composer.updateRememberedValue(secondClick)
            }
            val composed4 = ClickableKt.`clickable_oSLSa3U$default`(composed3, false, null, null, null, secondClick as () -> Unit, 15, null)
            // The second cell is a plain Box with its content centred, emitted with the same node
            // steps as the row.
            val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false)
            val current3 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val currentCompositionLocalMap2 = composer.getCurrentCompositionLocalMap()
            val materializeModifier3 = ComposedModifierKt.materializeModifier(composer, composed4)
            val constructor3 = companion.getConstructor()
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
            Updater.set_impl_2(constructorImpl2, boxMeasurePolicy, companion.SetMeasurePolicy)
            Updater.set_impl_2(constructorImpl2, currentCompositionLocalMap2, companion.SetResolvedCompositionLocals)
            Updater.set_impl_2(constructorImpl2, current3, companion.SetCompositeKeyHash)
            Updater.set_impl_2(constructorImpl2, materializeModifier3, companion.SetModifier)
            // The label's colour follows the highlight: white on the accent background when the
            // first cell is unselected, and a fixed colour on the transparent background when it
            // is selected.
            TextKt.Text_Nvy7gAk(
                StringResources_androidKt.stringResource(R.string.bean_warehouse_all_beans, composer, 0),
                null,
                if (selected) ColorKt.Color(4283782485L) else Color.Companion.getWhite_0d7_KjU(),
                null,
                TextUnitKt.getSp(14),
                null,
                FontWeight.Companion.getBold(),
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
                1597440,
                0,
                262058
            )
            // closes the open layout nodes and reports whether tracing is active
            if (androidx.compose.material3.g_2.b(composer)) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
