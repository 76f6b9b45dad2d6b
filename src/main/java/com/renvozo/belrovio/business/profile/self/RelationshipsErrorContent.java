/*
 * Renders an error panel as a top-arranged, horizontally centred column: a load-failure message, a
 * 12dp spacer and a button. The button's click target is a callback object built from the captured
 * view model and kept in composer memory, and its body is the shared
 * SelfProfileComposables.badgeLambda. The body runs only when the incoming flags say composition
 * must happen; otherwise the group is skipped. The layout node is opened and closed within the
 * same call.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

public final class RelationshipsErrorContent implements kotlin.jvm.functions.Function2 {
    public final RelationshipsViewModel $viewModel;

    public RelationshipsErrorContent(RelationshipsViewModel viewModel) {
        this.$viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int i = (Integer) o1;
        // When the low two bits of the flags equal 2 the caller reports nothing changed, and
        // shouldExecute may then let the composer skip to the group end instead of rebuilding the
        // panel.
        if (composer.shouldExecute((i & 3) != 2, i & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // Tracing calls run only while a composition trace is active and must be balanced
                // by the traceEventEnd further down.
                ComposerKt.traceEventStart(-340382021, i, -1, "com.renvozo.belrovio.business.profile.self.RelationshipsScreen.<anonymous>.<anonymous> (RelationshipsScreen.kt:105)");
            }
            Alignment.Horizontal horizontalCenter = Alignment.Companion.getCenterHorizontally();
            Modifier.Companion modifierCompanion = Modifier.Companion;
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical top = arrangement.getTop();
            // The column places children from the top and centres each one horizontally.
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(top, horizontalCenter, composer, 48);
            // The 64-bit composite key hash is folded to an int with Long.hashCode before it is
            // stored on the node.
            int currentCompositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            // The bare Modifier companion is materialized so that any composed modifier elements
            // resolve against this composer.
            Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, modifierCompanion);
            ComposeUiNode.Companion companion = ComposeUiNode.Companion;
            kotlin.jvm.functions.Function0<ComposeUiNode> constructor = companion.getConstructor();
            // A missing applier means this is not inside a UI composition, and invalidApplier
            // reports that before any node is created.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // On first insertion a new layout node is created from the constructor; on
            // recomposition the existing node is reused, so node identity stays stable across
            // updates.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // Hands the measure policy, current composition locals, key hash and materialized
            // modifier to updateLayoutNode for the node opened above.
            ui.compose.LayoutNodes.updateLayoutNode(composer, measurePolicy, currentCompositionLocalMap, currentCompositeKeyHash, materializedModifier);
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            // The message text comes from a string resource, so it follows the device locale.
            ui.compose.JavaCompose.TextLine(StringResources_androidKt.stringResource(com.renvozo.belrovio.R.string.profile_relationship_load_failed, composer, 0), DecomposeUiState.TextSecondaryColor, 13f, null, 0f, composer, 0);
            SpacerKt.Spacer(ui.compose.JavaCompose.heightDp(modifierCompanion, 12f), composer, 6);
            RelationshipsViewModel viewModel = this.$viewModel;
            // The callback is rebuilt only when the view model instance differs from the one last
            // seen or the slot is still empty on first composition; otherwise the same object is
            // reused, so the button does not receive a new lambda each recomposition.
            boolean changedInstance = composer.changedInstance(viewModel);
            Object remembered = composer.rememberedValue();
            if (changedInstance || remembered == Composer.Companion.getEmpty()) {
                remembered = new RelationshipsScreenKt$RelationshipsScreen$2$2$1$1$1(viewModel);
                composer.updateRememberedValue(remembered);
            }
            // The remembered value is stored as a function reference and is cast to Function0 so
            // Button can take it as its click handler.
            ButtonKt.Button((kotlin.jvm.functions.Function0) ((kotlin.reflect.KFunction) remembered), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) SelfProfileComposables.badgeLambda, composer, 805306368, 510);
            // Closes the node started by startReusableNode; leaving it out would leave the
            // composer's node stack unbalanced.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previously emitted panel as it is.
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
