/*
 * Handles the start of a touch on the crop overlay. Given the touch Offset, it copies the current
 * CropSelection into cropRectState, resets dragOffset to zero, and stores in dragTarget which part
 * of the crop rectangle the touch grabbed. Hit testing uses the cropRect of the CropGeometry read
 * from cropUiState. The selection that gets copied comes from the separate cropRect state.
 * dragTarget ends up as TOP_LEFT, BOTTOM_RIGHT, MOVE or null.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.geometry.Rect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CropDragTargetHandler implements Function1 {
    public final State cropUiState;
    public final State cropRect;
    /**
     * Corner hit radius, compared directly with the values maxComponentDistance returns for each
     * corner.
     */
    public final float touchSlop;
    public final MutableState cropRectState;
    public final MutableState dragOffset;
    public final MutableState dragTarget;

    public CropDragTargetHandler(State cropUiState, State cropRect, float touchSlop, MutableState cropRectState, MutableState dragOffset, MutableState dragTarget) {
        this.cropUiState = cropUiState;
        this.cropRect = cropRect;
        this.touchSlop = touchSlop;
        this.cropRectState = cropRectState;
        this.dragOffset = dragOffset;
        this.dragTarget = dragTarget;
    }

    @Override
    public final Object invoke(Object p1) {
        Offset offset = (Offset) p1;
        // Both states are read once per touch, so later changes to them do not alter the target
        // chosen here.
        CropGeometry cropGeometry = (CropGeometry) this.cropUiState.getValue();
        CropSelection cropSelection = (CropSelection) this.cropRect.getValue();
        MutableState mutableState = this.cropRectState;
        float iconSize = DecomposeFlowScreenKt.IconSize;
        mutableState.setValue(cropSelection);
        // Movement for this touch is measured from zero rather than from a previous gesture's
        // offset.
        this.dragOffset.setValue(ui.compose.JavaCompose.ZeroOffset);
        long position = offset.getPackedValue();
        // Distance from the touch to the rectangle's top-left corner, computed from the packed
        // offset value.
        float maxComponentDistance = DecomposeFlowScreenKt.maxComponentDistance(position, OffsetKt.Offset(cropGeometry.cropRect.getLeft(), cropGeometry.cropRect.getTop()));
        Rect rect = cropGeometry.cropRect;
        MutableState mutableState2 = this.dragTarget;
        // A corner within touch slop wins over dragging the whole rect.
        CropDragTarget cropDragTarget = maxComponentDistance <= this.touchSlop ? CropDragTarget.TOP_LEFT : DecomposeFlowScreenKt.maxComponentDistance(position, OffsetKt.Offset(rect.getRight(), rect.getBottom())) <= this.touchSlop ? CropDragTarget.BOTTOM_RIGHT : ui.compose.JavaCompose.rectContains(rect, position) ? CropDragTarget.MOVE : null;
        // The corners are tested in a fixed order: top-left, then bottom-right, then containment.
        // When both corners lie within touchSlop (a rectangle smaller than the slop), TOP_LEFT is
        // chosen. For example, with touchSlop 24 and a top-left distance of 10, the result is
        // TOP_LEFT without evaluating the other tests. A touch outside both corner zones and
        // outside rect stores null.
        mutableState2.setValue(cropDragTarget);
        return Unit.INSTANCE;
    }
}
