/*
 * Routes each call to one of five bodies chosen by kind, all sharing the one value held in
 * captured. Kind 0 forwards a horizontal alignment to Arrangement, and kind 1 hands a coordinator,
 * an author id and a callback to PostActionCoordinator.requireLoginForProfile. Kinds 2, 3 and the
 * rest are composable bodies: p1 is the Composer and p2 the change bits. Each of them runs only
 * when the composer says it must, and otherwise skips to the end of its group. Kind 2 emits one
 * settings row per policy document, kind 3 lays out a titled column around a horizontally
 * scrolling row of actions, and the last kind composes a member of the captured scene.
 */
package androidx.compose.foundation.layout

import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.profile.self.SettingsMenuRow
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyStrings
import com.renvozo.belrovio.foundation.style.NewAppColors
import com.renvozo.belrovio.foundation.style.NewTheme
import policy.PolicyUrls

/**
 * Merged two-argument lambda: [kind] selects the body, [captured] holds the captured value.
 */
class b_2(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * What p1 and p2 hold depends on kind, so every branch casts them. A value of the wrong type
     * for the selected kind fails with ClassCastException before any work is done.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {

            0 -> {
                // The captured value must be an Alignment.Horizontal, and whatever Arrangement.b
                // returns is passed back unchanged.
                Arrangement.b(captured as Alignment.Horizontal, p1 as Int, p2 as LayoutDirection)
            }

            1 -> {
                val coordinator = captured as PostActionCoordinator
                val authorId = p1 as String
                val onAccepted = p2 as () -> Unit
                // The call's result is dropped and the body yields Unit, so callers get nothing
                // back from this kind.
                PostActionCoordinator.requireLoginForProfile(coordinator, authorId, onAccepted, 2)
                Unit
            }

            2 -> {
                val onPolicyClick = captured as (PolicyDocument) -> Unit
                val composer = p1 as Composer
                val changed = p2 as Int
                // The first argument tells the composer whether any input may have changed. For
                // example, changed = 6 gives 6 and 3 = 2, so the rows may be skipped and the ones
                // already on screen kept.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Tracing runs only while a trace is recording, and every traceEventStart here
                    // is matched by a traceEventEnd on the same path.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1433911832, changed, -1,
                            "com.renvozo.belrovio.business.profile.self.SettingsScreen.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:116)",
                        )
                    }
                    // PERMISSION_USAGE is left out and the remaining documents keep their order.
                    // Index and lastIndex both refer to this filtered list.
                    val policies = PolicyUrls.policies.filter { it != PolicyDocument.PERMISSION_USAGE }
                    policies.forEachIndexed { index, document ->
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1472337000, 0, -1,
                                "com.renvozo.belrovio.foundation.privacy.titleString (PrivacyAgreement.kt:30)",
                            )
                        }
                        // Only the invite-code points rules title is formatted, with the app name
                        // as its single argument. Every other document reads its title from
                        // PolicyStrings.titleResId.
                        val title = if (document == PolicyDocument.INVITE_CODE_POINTS_RULES) {
                            // The two branches use different replace-group keys, so a document
                            // switching branch replaces the group's slot contents instead of
                            // reading the other branch's.
                            composer.startReplaceGroup(-1871613174)
                            val text = StringResources_androidKt.stringResource(
                                R.string.policy_invite_code_points_rules,
                                arrayOf<Any>(StringResources_androidKt.stringResource(R.string.app_name, composer, 0)),
                                composer,
                                0,
                            )
                            composer.endReplaceGroup()
                            text
                        } else {
                            composer.startReplaceGroup(-1871609193)
                            val text = StringResources_androidKt.stringResource(
                                PolicyStrings.titleResId(document),
                                composer,
                                0,
                            )
                            composer.endReplaceGroup()
                            text
                        }
                        // This closes the title trace opened inside the loop, before the row is
                        // emitted, so the nesting stays balanced.
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                        // The click callback is rebuilt only when the handler or the document changes.
                        val invalid = composer.changed(onPolicyClick) or composer.changed(document.ordinal)
                        // On the first composition the slot holds Composer.Empty, which forces a
                        // new callback to be created and stored.
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = { onPolicyClick(document) }
                            composer.updateRememberedValue(onClick)
                        }
                        // The fourth argument is true for every row but the last. With three
                        // documents, indexes 0 and 1 pass true and index 2 passes false.
                        SettingsMenuRow(
                            title,
                            null,
                            onClick as () -> Unit,
                            index != policies.lastIndex,
                            composer,
                            48,
                            0,
                        )
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // Skipping keeps the rows emitted by the previous composition as they are.
                    composer.skipToGroupEnd()
                }
                Unit
            }

            3 -> {
                // The captured composable supplies the row's children and is called with no change
                // bits.
                val actions = captured as (Composer, Int) -> Unit
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            453311095, changed, -1,
                            "com.renvozo.belrovio.business.share.ShareActionPanel.<anonymous> (SharePanelComponents.kt:89)",
                        )
                    }
                    // The same 10 dp goes above and below the column, inside the navigation bar
                    // padding.
                    val verticalPadding = 10f
                    val columnModifier = Modifier.navigationBarsPadding()
                        .padding(top = Dp(verticalPadding), bottom = Dp(verticalPadding))
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.CenterHorizontally,
                        composer,
                        48,
                    )
                    // The key hash, composition locals and materialized modifier are read before
                    // the node is started, so they belong to the column's position in the tree.
                    val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val columnLocals = composer.currentCompositionLocalMap
                    val materializedColumn = ComposedModifierKt.materializeModifier(composer, columnModifier)
                    val columnFactory = ComposeUiNode.Constructor
                    // Emitting a node needs an applier, and invalidApplier is reached only when
                    // none is present.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // A new node is created while inserting. Otherwise the existing node at this
                    // position is reused and then updated.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(columnFactory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy, locals, key hash and modifier are written to the node
                    // that was just created or reused.
                    val columnUpdater = Updater<ComposeUiNode>(composer)
                    columnUpdater.set(columnPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    columnUpdater.set(columnLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    columnUpdater.set(columnKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    columnUpdater.set(materializedColumn, ComposeUiNode.Companion.SetModifier)
                    // The title is read inside the column node, so it becomes the column's first
                    // child.
                    val title = StringResources_androidKt.stringResource(R.string.share_to, composer, 0)
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -380773151, 6, -1,
                            "com.renvozo.belrovio.foundation.style.NewAppTheme.<get-colors> (NewTheme.kt:154)",
                        )
                    }
                    // The colours come from NewTheme.LocalColors in the current composition, and
                    // only textColor is used.
                    val colors: NewAppColors = composer.consume(NewTheme.LocalColors)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                    // The title is drawn at 14 sp, semi-bold, with a 20 sp line height, in the
                    // theme's text colour.
                    TextKt.Text(
                        title, null, colors.textColor, null, 14.sp, null, FontWeight.SemiBold, null, 0L,
                        null, null, 20.sp, 0, false, 0, 0, null, null, composer, 1597440, 48, 260010,
                    )
                    val horizontalPadding = 30f
                    // The row fills the width and scrolls horizontally from position 0. It is at
                    // least 77 dp tall, with 30 dp at each side and 12 dp on top.
                    val rowModifier = Modifier.fillMaxWidth()
                        .horizontalScroll(ScrollKt.rememberScrollState(0, composer, 0, 1))
                        .heightIn(min = Dp(77f))
                        .padding(start = Dp(horizontalPadding), top = Dp(12f), end = Dp(horizontalPadding))
                    // Children are spaced 15 dp apart and aligned to the top.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy(Dp(15f)),
                        Alignment.Top,
                        composer,
                        6,
                    )
                    val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val rowLocals = composer.currentCompositionLocalMap
                    val materializedRow = ComposedModifierKt.materializeModifier(composer, rowModifier)
                    val rowFactory = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(rowFactory)
                    } else {
                        composer.useNode()
                    }
                    val rowUpdater = Updater<ComposeUiNode>(composer)
                    rowUpdater.set(rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    rowUpdater.set(rowLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    rowUpdater.set(rowKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    rowUpdater.set(materializedRow, ComposeUiNode.Companion.SetModifier)
                    // The actions are called while the row node is open, so everything they emit
                    // becomes a child of the row.
                    actions(composer, 0)
                    // Nodes must close in reverse order: the first endNode closes the row and the
                    // second closes the column.
                    composer.endNode()
                    composer.endNode()
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }

            else -> {
                val scene = captured as f1.m_2
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -322904035, changed, -1,
                            "androidx.navigation3.scene.SinglePaneScene.content.<anonymous> (SinglePaneScene.kt:28)",
                        )
                    }
                    // Delegates to a member of the captured scene, passing the composer and zero
                    // change bits.
                    scene.b.a(composer, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
}
