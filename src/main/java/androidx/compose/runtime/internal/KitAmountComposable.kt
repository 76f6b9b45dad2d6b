/*
 * Holds a two-argument composable callback that either forwards to ComposableLambdaImpl.l (tag 0)
 * or emits the kit amount row (tag 1). That row is a weighted label box, a gap, and then a number
 * field, add-500 and add-1000 actions and a trash button. Each secondary constructor fixes the
 * tag, so a caller picks the branch by the constructor it uses. In the row branch, b is the amount
 * shown, d is the event callback every control routes through, e is the shared amount state and c
 * is the keyboard controller for the Done action. Nodes open as outer row, inner row, trash box,
 * and they close in reverse order.
 */
package androidx.compose.runtime.internal

import androidx.compose.animation.core.c_2
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.unit.dp
import com.renvozo.library.account.activity.screen.fragment.CaseDispatchFunction
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.AddQuantityBy1000Action
import com.renvozo.belrovio.business.melnelin.AddQuantityBy500Action
import com.renvozo.belrovio.business.melnelin.MelneLinLambdas
import com.renvozo.belrovio.business.melnelin.KeyboardActionHandler
import com.renvozo.belrovio.business.melnelin.ParsedIntConsumer
import com.renvozo.belrovio.business.melnelin.TinyAction
import com.renvozo.belrovio.business.melnelin.WarehouseNumberField

/**
 * Two-argument composable callback whose behaviour is selected by [a].
 */
class n private constructor(
    @JvmField val a: Int,
    @JvmField val b: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
) : Function2 {
    /**
     * Builds the row branch (tag 1); b becomes both the field text and the amount captured by the
     * two add actions.
     */
    constructor(
        b: Int,
        c: SoftwareKeyboardController?,
        d: Function1,
        e: MutableIntState,
    ) : this(
        a = 1,
        b = b,
        c = c,
        d = d,
        e = e,
    )

    /**
     * Builds the forwarding branch (tag 0); its parameter order differs from the private
     * constructor, so the arguments are passed by name.
     */
    constructor(
        c: ComposableLambdaImpl,
        d: Any?,
        e: Any?,
        b: Int,
    ) : this(
        a = 0,
        b = b,
        c = c,
        d = d,
        e = e,
    )

    /**
     * p1 is the Composer and p2 the change flags; both casts fail if a caller passes anything
     * else.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (a) {
            0 -> ComposableLambdaImpl.l(c as ComposableLambdaImpl, d, e, b, p1 as Composer, p2 as Int)
            else -> {
                // The controller may be null; it is still passed to changed and to the Done
                // handler.
                val controller = c as SoftwareKeyboardController?
                val onEvent = d as Function1
                val amountState = e as MutableIntState
                val `$composer` = p1 as Composer
                val `$changed` = p2 as Int
                // With $changed = 2, ($changed and 3) is 2, so shouldExecute receives false and
                // may skip. With 0 or 1 it receives true and the body runs; a false result goes to
                // skipToGroupEnd.
                if (`$composer`.shouldExecute((`$changed` and 3) != 2, `$changed` and 1)) {
                    // Tracing is paired: this start and the traceEventEnd after the three endNode
                    // calls both run only while a trace is in progress.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -1010340844,
                            `$changed`,
                            -1,
                            "com.renvozo.belrovio.business.melnelin.KitAmountSection.<anonymous> (MelneLinScreen.kt:1419)",
                        )
                    }
                    // Outer row: weighted label box, a gap, then the amount controls.
                    val modifierCompanion = Modifier.Companion
                    // Full width, because fillMaxWidth$default with mask 1 keeps the default
                    // fraction of 1, plus 18 dp horizontal and 11 dp vertical padding.
                    val rowModifier = PaddingKt.padding_VpY3zN4(
                        SizeKt.`fillMaxWidth$default`(modifierCompanion, 0.0f, 1, null),
                        Dp.constructor_impl(18f),
                        Dp.constructor_impl(11f),
                    )
                    val alignment = Alignment.Companion
                    val centerVertically = alignment.getCenterVertically()
                    val arrangement = Arrangement.INSTANCE
                    val rowPolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically, `$composer`, 48)
                    val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                    val rowLocalMap = `$composer`.getCurrentCompositionLocalMap()
                    val rowMaterialized = ComposedModifierKt.materializeModifier(`$composer`, rowModifier)
                    val uiNode = ComposeUiNode.Companion
                    val rowConstructor = uiNode.getConstructor()
                    // Every node here is emitted the same way: check for an applier, start a
                    // reusable node, create it on first insertion or reuse the existing one, then
                    // push the measure policy, locals, key hash and modifier through the Updater.
                    if (`$composer`.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    `$composer`.startReusableNode()
                    if (`$composer`.getInserting()) {
                        `$composer`.createNode(rowConstructor)
                    } else {
                        `$composer`.useNode()
                    }
                    // Updater.set compares with the value stored last time, so a recomposition
                    // only reapplies properties that changed.
                    val rowUpdater = Updater.constructor_impl(`$composer`)
                    Updater.set_impl_2(rowUpdater, rowPolicy, uiNode.SetMeasurePolicy)
                    Updater.set_impl_2(rowUpdater, rowLocalMap, uiNode.SetResolvedCompositionLocals)
                    Updater.set_impl_2(rowUpdater, rowKeyHash, uiNode.SetCompositeKeyHash)
                    Updater.set_impl_2(rowUpdater, rowMaterialized, uiNode.SetModifier)
                    // The label box gets weight 1 with fill left at its default (mask 2). It
                    // therefore takes whatever width remains once the gap and controls are
                    // measured, and its content from MelneLinLambdas.kitAmountContent is aligned
                    // centre-start.
                    BoxWithConstraintsKt.BoxWithConstraints(
                        RowScope.`weight$default`(RowScopeInstance.INSTANCE, modifierCompanion, 1.0f, false, 2, null),
                        alignment.getCenterStart(),
                        false,
                        MelneLinLambdas.kitAmountContent as Function3,
                        `$composer`,
                        3120,
                        4,
                    )
                    // The value 8 is passed to t.b and reused as the field's vertical padding.
                    // Changing it affects both.
                    val gap = 8f
                    androidx.compose.ui.text.t.b(gap, modifierCompanion, `$composer`, 6)

                    // Inner row: number field, add-500 and add-1000 actions, trash button.
                    val controlsPolicy = RowKt.rowMeasurePolicy(
                        arrangement.spacedBy_0680j_4(Dp.constructor_impl(6f)),
                        alignment.getCenterVertically(),
                        `$composer`,
                        54,
                    )
                    // The inner row spaces its children 6 dp apart and has only the bare modifier,
                    // so it is as wide as its children need.
                    val controlsKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                    val controlsLocalMap = `$composer`.getCurrentCompositionLocalMap()
                    val controlsMaterialized = ComposedModifierKt.materializeModifier(`$composer`, modifierCompanion)
                    val controlsConstructor = uiNode.getConstructor()
                    // Same emit sequence as the outer row; this node becomes the outer row's last
                    // child.
                    if (`$composer`.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    `$composer`.startReusableNode()
                    if (`$composer`.getInserting()) {
                        `$composer`.createNode(controlsConstructor)
                    } else {
                        `$composer`.useNode()
                    }
                    val controlsUpdater = Updater.constructor_impl(`$composer`)
                    Updater.set_impl_2(controlsUpdater, controlsPolicy, uiNode.SetMeasurePolicy)
                    Updater.set_impl_2(controlsUpdater, controlsLocalMap, uiNode.SetResolvedCompositionLocals)
                    Updater.set_impl_2(controlsUpdater, controlsKeyHash, uiNode.SetCompositeKeyHash)
                    Updater.set_impl_2(controlsUpdater, controlsMaterialized, uiNode.SetModifier)
                    // The text comes from b, while amountState's current value goes to the field
                    // separately as stateValue; for example, b = 1500 shows "1500".
                    val amount = b
                    val text = amount.toString()
                    val stateValue = amountState.getIntValue()
                    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
                    // The composer returns remembered slots in call order, so every changed and
                    // rememberedValue call must keep its place between compositions. This handler
                    // is rebuilt only on first composition or when the controller differs.
                    val controllerChanged = `$composer`.changed(controller)
                    var onDone = `$composer`.rememberedValue()
                    if (controllerChanged || onDone == Composer.Companion.getEmpty()) {
                        onDone = KeyboardActionHandler(controller, 0)
                        `$composer`.updateRememberedValue(onDone)
                    }
                    val keyboardActions = KeyboardActions(onDone = onDone as Function1)
                    val widthModifier = SizeKt.width_3ABfNKs(modifierCompanion, Dp.constructor_impl(78f))
                    // fieldHeight is reused for the trash button, so the field and the button
                    // share a 42 dp height.
                    val fieldHeight = 42f
                    val fieldModifier = SizeKt.height_3ABfNKs(widthModifier, Dp.constructor_impl(fieldHeight))
                    val fontSize = TextUnitKt.getSp(18)
                    val fontWeight = FontWeight.Companion.getExtraBold()
                    val textColor = ColorKt.Color(0xFFF0F2F7)
                    val colorCompanion = Color.Companion
                    val backgroundColor = colorCompanion.getTransparent_0d7_KjU()
                    val horizontalPadding = Dp.constructor_impl(12f)
                    // Horizontal padding is 12 dp; vertical padding takes gap, which is 8 dp.
                    val verticalPadding = Dp.constructor_impl(gap)
                    val onEventChanged = `$composer`.changed(onEvent)
                    // The ParsedIntConsumer that wraps onEvent is rebuilt whenever onEvent
                    // changes.
                    var onValueChange = `$composer`.rememberedValue()
                    if (onEventChanged || onValueChange == Composer.Companion.getEmpty()) {
                        onValueChange = ParsedIntConsumer(onEvent)
                        `$composer`.updateRememberedValue(onValueChange)
                    }
                    // This slot has no key, so the object from c_2(7) is made once on first
                    // composition and then kept for the life of this group.
                    var limit = `$composer`.rememberedValue()
                    val composerCompanion = Composer.Companion
                    if (limit == composerCompanion.getEmpty()) {
                        limit = c_2(7)
                        `$composer`.updateRememberedValue(limit)
                    }
                    WarehouseNumberField(
                        text, onValueChange as Function1, fieldModifier, null, null, false, fontSize, fontWeight, 0,
                        textColor, backgroundColor, horizontalPadding, verticalPadding, keyboardOptions, keyboardActions,
                        limit as Function1, stateValue, `$composer`, 819462528, 200118, 312,
                    )
                    val add500Label = R.string.bean_warehouse_add_500
                    // Bitwise or makes both changed calls always run. changed also records the new
                    // value, so a short-circuit would shift every later slot. The action is
                    // rebuilt when onEvent or amount differs.
                    val add500Changed = `$composer`.changed(onEvent) or `$composer`.changed(amount)
                    var add500 = `$composer`.rememberedValue()
                    if (add500Changed || add500 == composerCompanion.getEmpty()) {
                        add500 = AddQuantityBy500Action(amount, onEvent, amountState)
                        `$composer`.updateRememberedValue(add500)
                    }
                    TinyAction(add500Label, add500 as Function0, `$composer`, 0)
                    val add1000Label = R.string.bean_warehouse_add_1000
                    // Same keys and reasoning as the add-500 action above.
                    val add1000Changed = `$composer`.changed(onEvent) or `$composer`.changed(amount)
                    var add1000 = `$composer`.rememberedValue()
                    if (add1000Changed || add1000 == composerCompanion.getEmpty()) {
                        add1000 = AddQuantityBy1000Action(amount, onEvent, amountState)
                        `$composer`.updateRememberedValue(add1000)
                    }
                    TinyAction(add1000Label, add1000 as Function0, `$composer`, 0)
                    // Clip comes before background in the chain, so the background is painted
                    // inside the 10 dp rounded shape of the 40 dp wide button.
                    val trashBackground = BackgroundKt.`background_bw27NRU$default`(
                        SizeKt.height_3ABfNKs(
                            SizeKt.width_3ABfNKs(modifierCompanion, Dp.constructor_impl(40f)),
                            Dp.constructor_impl(fieldHeight),
                        ).clip(RoundedCornerShape(10.dp)),
                        ColorKt.Color(0xFFFFF1F3),
                        null,
                        2,
                        null,
                    )
                    // Keyed on onEvent alone; the amountState captured is the one present on first
                    // composition or at the last onEvent change.
                    val trashChanged = `$composer`.changed(onEvent)
                    var onTrash = `$composer`.rememberedValue()
                    if (trashChanged || onTrash == composerCompanion.getEmpty()) {
                        onTrash = CaseDispatchFunction(1, onEvent, amountState)
                        `$composer`.updateRememberedValue(onTrash)
                    }
                    // Clickable wraps the clipped, filled modifier, so the hit area matches the 40
                    // by 42 dp button.
                    val trashModifier = ClickableKt.`clickable_oSLSa3U$default`(
                        trashBackground,
                        false,
                        null,
                        null,
                        null,
                        onTrash as Function0,
                        15,
                        null,
                    )
                    // Centres the icon in the button; false means the box's minimum constraints
                    // are not passed on to the icon.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment.getCenter(), false)
                    val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                    val boxLocalMap = `$composer`.getCurrentCompositionLocalMap()
                    val boxMaterialized = ComposedModifierKt.materializeModifier(`$composer`, trashModifier)
                    val boxConstructor = uiNode.getConstructor()
                    if (`$composer`.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    `$composer`.startReusableNode()
                    if (`$composer`.getInserting()) {
                        `$composer`.createNode(boxConstructor)
                    } else {
                        `$composer`.useNode()
                    }
                    val boxUpdater = Updater.constructor_impl(`$composer`)
                    Updater.set_impl_2(boxUpdater, boxPolicy, uiNode.SetMeasurePolicy)
                    Updater.set_impl_2(boxUpdater, boxLocalMap, uiNode.SetResolvedCompositionLocals)
                    Updater.set_impl_2(boxUpdater, boxKeyHash, uiNode.SetCompositeKeyHash)
                    Updater.set_impl_2(boxUpdater, boxMaterialized, uiNode.SetModifier)
                    val boxScope = BoxScopeInstance.INSTANCE
                    // The 17 dp icon is the box's only child, and the Unspecified tint keeps the
                    // drawable's own colours.
                    val trashPainter = PainterResources_androidKt.painterResource(R.drawable.ic_warehouse_trash, `$composer`, 0)
                    val unspecified = colorCompanion.getUnspecified_0d7_KjU()
                    IconKt.Icon_ww6aTOc_3(
                        trashPainter,
                        null,
                        SizeKt.size_3ABfNKs(modifierCompanion, Dp.constructor_impl(17f)),
                        unspecified,
                        `$composer`,
                        Painter.`$stable` or 0xdb0,
                        0,
                    )
                    // Closes the trash box, then the inner row, then the outer row; each endNode
                    // matches one startReusableNode in reverse, and a missing one would nest later
                    // siblings inside.
                    `$composer`.endNode()
                    `$composer`.endNode()
                    `$composer`.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping keeps the row emitted last time; no node, remembered value or trace
                    // call runs.
                    `$composer`.skipToGroupEnd()
                }
                Unit
            }
        }
}
