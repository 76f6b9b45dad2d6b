/*
 * Connects crop-frame drag gestures to Compose pointer input. Deciding where a drag starts is
 * handed to CropDragTargetHandler, and each drag movement is handed to CropDragHandler. The two
 * handlers are linked only through the shared draftSelection, dragOffset and dragTarget states, so
 * both must receive the same instances.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 裁剪框拖拽手势的拼装器：起始点命中交给 [CropDragTargetHandler]，拖拽过程交给 [CropDragHandler]。
 */
internal class CropDragGestureHandler(
    private val imageSize: State<CropGeometry>,
    private val selection: State<CropSelection>,
    private val touchSlop: Float,
    private val draftSelection: MutableState<CropSelection>,
    private val dragOffset: MutableState<Offset>,
    private val dragTarget: MutableState<CropDragTarget?>,
    private val cropState: ManualCropGridInfo,
    private val onCropChange: (CropSelection) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // The drag handler is given draftSelection as its base selection, not the committed
        // selection state, while the start handler receives both.
        detectDragGestures(
            onDragStart = CropDragTargetHandler(
                imageSize,
                selection,
                touchSlop,
                draftSelection,
                dragOffset,
                dragTarget,
            ) as (Offset) -> Unit,
            onDrag = CropDragHandler(
                imageSize = imageSize,
                cropState = cropState,
                onCropChange = onCropChange,
                dragTarget = dragTarget,
                dragOffset = dragOffset,
                selection = draftSelection,
            ),
        )
    }
}
