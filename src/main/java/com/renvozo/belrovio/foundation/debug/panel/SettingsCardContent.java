/*
 * Composable body that creates or reuses one column layout node and composes the given content
 * inside it. It builds a top-arranged, start-aligned column measure policy, the composite key
 * hash, the current composition locals and the materialized modifier. It then opens a reusable
 * node, applies those values, calls content and closes the node. When the composer may skip,
 * nothing is emitted.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;

/**
 * 设置卡片内部内容 Lambda
 *
 * <p>在 Column 中放置传入的可组合内容
 */
public final class SettingsCardContent implements kotlin.jvm.functions.Function2 {
    /**
     * 内部内容 Composable
     */
    public final kotlin.jvm.functions.Function2 content;

    public SettingsCardContent(kotlin.jvm.functions.Function2 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-114331328, intValue, -1, "com.renvozo.belrovio.foundation.debug.panel.SettingsCard.<anonymous> (BraleVioSettingsActivity.kt:445)");
            }
            Modifier.Companion companion = Modifier.Companion;
            Arrangement.Vertical top = Arrangement.INSTANCE.getTop();
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Companion.getStart(), composer, 0);
            // The composite key hash is a long; Long.hashCode folds it into the int that the node
            // update takes.
            int hashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materialize = ComposedModifierKt.materializeModifier(composer, companion);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            kotlin.jvm.functions.Function0<ComposeUiNode> constructor = nodeCompanion.getConstructor();
            // A null applier means no UI applier is attached; invalidApplier reports this by
            // throwing before any node is created.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // startReusableNode must be matched by the endNode below, and content runs between
            // them so any nodes it emits become children of this column.
            composer.startReusableNode();
            // While inserting, a new node is made from the constructor; on recomposition the
            // existing node is reused.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            ui.compose.LayoutNodes.updateLayoutNode(composer, measurePolicy, currentCompositionLocalMap, hashCode, materialize);
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            kotlin.jvm.functions.Function2 content = this.content;
            // content is called with changed flags 0, so it receives no change information from
            // this level.
            content.invoke(composer, 0);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
