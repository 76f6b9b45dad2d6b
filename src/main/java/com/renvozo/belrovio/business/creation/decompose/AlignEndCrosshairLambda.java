/*
 * Draws the cell-size panel of the manual alignment step as a column with two rows. The first row
 * shows the current cell size next to its unit label. The second row holds two size controls wired
 * to edge actions. The value and the decrease control's flag are read from cellSizeState and
 * minCellSizeState on each pass, so a change to either state recomposes the panel. Both click
 * handlers are remembered and rebuilt only when the grid info, image width or height, processing
 * size, offset callback or clamped minimum changes. Layout nodes open and close in strict nesting
 * order: column, first row, then second row.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableDoubleState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;

import com.renvozo.belrovio.R;

import kotlin.Unit;

public final class AlignEndCrosshairLambda implements kotlin.jvm.functions.Function2 {

    /**
     * Current cell size. It is formatted into the value text and divided by the clamped minimum to
     * decide the decrease control's flag.
     */
    public final MutableDoubleState cellSizeState;

    /**
     * Grid description handed to both edge actions. It is compared by instance, so a new object
     * rebuilds both actions.
     */
    public final ManualCropGridInfo gridInfo;

    /**
     * Image dimensions passed to both edge actions; a change in either dimension rebuilds them.
     */
    public final int imageWidth;

    public final int imageHeight;

    public final ProcessingImageSize imageSize;

    /**
     * Three-argument offset callback that both edge actions receive. A callback not equal to the
     * previous one rebuilds the actions.
     */
    public final kotlin.jvm.functions.Function3 onOffsetChange;

    /**
     * Lower bound for the cell size; a value below 0.01 is raised to 0.01 before it is used.
     */
    public final MutableDoubleState minCellSizeState;

    public AlignEndCrosshairLambda(MutableDoubleState cellSizeState, ManualCropGridInfo gridInfo, int imageWidth, int imageHeight, ProcessingImageSize imageSize, kotlin.jvm.functions.Function3 onOffsetChange, MutableDoubleState minCellSizeState) {
        this.cellSizeState = cellSizeState;
        this.gridInfo = gridInfo;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageSize = imageSize;
        this.onOffsetChange = onOffsetChange;
        this.minCellSizeState = minCellSizeState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // When the two low bits equal 2 the caller reports no argument change, so the composer may
        // skip; a set low bit forces the body to run anyway.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            // Tracing calls happen only while a trace is running, and this start is paired with
            // the end at the bottom of the body.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1631569619, intValue, -1, "com.renvozo.belrovio.business.creation.decompose.ManualAlignPane.<anonymous>.<anonymous>.<anonymous>.<anonymous> (DecomposeFlowScreen.kt:712)");
            }
            Alignment.Companion alignmentCompanion = Alignment.Companion;
            Alignment.Horizontal centerHorizontally = alignmentCompanion.getCenterHorizontally();
            Modifier.Companion companion = Modifier.Companion;
            Arrangement arrangement = Arrangement.INSTANCE;
            // The outer column stacks its children from the top and centers them horizontally.
            MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), centerHorizontally, composer, 48);
            // The composite key is a long; Long.hashCode folds it into the int the layout node
            // stores.
            int currentCompositeKeyHashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, companion);
            ComposeUiNode.Companion companion2 = ComposeUiNode.Companion;
            kotlin.jvm.functions.Function0<ComposeUiNode> constructor = companion2.getConstructor();
            // Without an applier no node can be emitted, so the composer fails here rather than
            // later.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            // On first composition the node is built from the constructor; on later passes the
            // node already in the tree is reused.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // The node receives the measure policy, locals, key hash and modifier gathered just
            // above.
            ui.compose.LayoutNodes.updateLayoutNode(composer, columnMeasurePolicy, currentCompositionLocalMap, currentCompositeKeyHashCode, materializeModifier);
            ColumnScopeInstance columnScopeInstance = ColumnScopeInstance.INSTANCE;
            Alignment.Vertical bottom = alignmentCompanion.getBottom();
            // The first row places items from the start and aligns them to the bottom, so the
            // smaller unit text lines up along the bottom edge of the larger value.
            MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(arrangement.getStart(), bottom, composer, 48);
            int currentCompositeKeyHashCode2 = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap2 = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier2 = ComposedModifierKt.materializeModifier(composer, companion);
            kotlin.jvm.functions.Function0<ComposeUiNode> constructor2 = companion2.getConstructor();
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor2);
            } else {
                composer.useNode();
            }
            ui.compose.LayoutNodes.updateLayoutNode(composer, rowMeasurePolicy, currentCompositionLocalMap2, currentCompositeKeyHashCode2, materializeModifier2);
            RowScopeInstance rowScopeInstance = RowScopeInstance.INSTANCE;
            // The cell size is the only format argument. For example, 12.5 is handed to the value
            // string resource as-is, and the resource decides how it is shown.
            Object[] formatArgs = {Double.valueOf(this.cellSizeState.getDoubleValue())};
            String cellValueText = StringResources_androidKt.stringResource(R.string.creation_decompose_cell_value, formatArgs, composer, 0);
            long textColor = DecomposeFlowScreenKt.DarkBlueColor;
            // The value is drawn semi-bold at 22 and the unit medium-weight at 12. Both use the
            // same dark blue color, with a 4 dp gap between them.
            ui.compose.JavaCompose.TextLine(cellValueText, textColor, 22f, FontWeight.Companion.getSemiBold(), 24f, composer, 0);
            SpacerKt.Spacer(ui.compose.JavaCompose.widthDp(companion, 4f), composer, 6);
            String cellUnitText = StringResources_androidKt.stringResource(R.string.creation_decompose_cell_unit, composer, 0);
            ui.compose.JavaCompose.TextLine(cellUnitText, textColor, 12f, FontWeight.Companion.getMedium(), 24f, composer, 0);
            // Closes the first row, so the next nodes become children of the column.
            composer.endNode();
            androidx.compose.ui.text.t.b(11, companion, composer, 6);
            // The second row spaces its children 24 dp apart and aligns them to the top.
            MeasurePolicy rowMeasurePolicy2 = RowKt.rowMeasurePolicy(ui.compose.JavaCompose.spacedByDp(24f), alignmentCompanion.getTop(), composer, 6);
            int currentCompositeKeyHashCode3 = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));
            CompositionLocalMap currentCompositionLocalMap3 = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier3 = ComposedModifierKt.materializeModifier(composer, companion);
            kotlin.jvm.functions.Function0<ComposeUiNode> constructor3 = companion2.getConstructor();
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor3);
            } else {
                composer.useNode();
            }
            ui.compose.LayoutNodes.updateLayoutNode(composer, rowMeasurePolicy2, currentCompositionLocalMap3, currentCompositeKeyHashCode3, materializeModifier3);
            // The minimum cell size is clamped so the ratio below never divides by zero
            double minCellSize = this.minCellSizeState.getDoubleValue();
            if (minCellSize < 0.01d) {
                minCellSize = 0.01d;
            }
            // With cell size 10 and minimum 9.95 the ratio is about 1.005, so the flag is false;
            // with minimum 9 the ratio is about 1.11 and the flag is true. A minimum of 0 is
            // raised to 0.01, so any cell size above 0.0101 sets the flag.
            boolean aboveMinimum = this.cellSizeState.getDoubleValue() / minCellSize > 1.01d;
            // Bitwise | keeps every changed call running on each pass, because each call reads and
            // stores a comparison value in sequence; short-circuiting would shift those stored
            // values. The clamped minimum is compared, not the raw state.
            boolean changedInstance = composer.changedInstance(this.gridInfo) | composer.changed(this.imageWidth) | composer.changed(this.imageHeight) | composer.changedInstance(this.imageSize) | composer.changed(this.onOffsetChange) | composer.changed(minCellSize);
            Object rememberedValue = composer.rememberedValue();
            // Empty marks a slot with nothing remembered yet, which is the case on first
            // composition.
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                DecreaseEdgeAction decreaseEdgeAction = new DecreaseEdgeAction(this.gridInfo, this.imageWidth, this.imageHeight, minCellSize, this.imageSize, this.onOffsetChange);
                composer.updateRememberedValue(decreaseEdgeAction);
                rememberedValue = decreaseEdgeAction;
            }
            // The decrease control gets false as its first flag and the above-minimum result as
            // its second.
            DecomposeFlowScreenKt.sizeControl(false, aboveMinimum, (kotlin.jvm.functions.Function0) rememberedValue, composer, 6, 0);
            boolean changedInstance2 = composer.changedInstance(this.gridInfo) | composer.changed(this.imageWidth) | composer.changed(this.imageHeight) | composer.changedInstance(this.imageSize) | composer.changed(this.onOffsetChange) | composer.changed(minCellSize);
            Object rememberedValue2 = composer.rememberedValue();
            // The increase action has its own remembered slot, checked against the same inputs as
            // the decrease action.
            if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                IncreaseEdgeAction increaseEdgeAction = new IncreaseEdgeAction(this.gridInfo, this.imageWidth, this.imageHeight, minCellSize, this.imageSize, this.onOffsetChange);
                composer.updateRememberedValue(increaseEdgeAction);
                rememberedValue2 = increaseEdgeAction;
            }
            // The increase control gets true and false as its flags. Its last argument is 2 where
            // the decrease call passes 0; that argument is the defaults mask handed through to
            // sizeControl.
            DecomposeFlowScreenKt.sizeControl(true, false, (kotlin.jvm.functions.Function0) rememberedValue2, composer, 6, 2);
            // Closes the inner row and the column.
            composer.endNode();
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing relevant changed, so the composer keeps the previously emitted panel and
            // jumps past its group.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
