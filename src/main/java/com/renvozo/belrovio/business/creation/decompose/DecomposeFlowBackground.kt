package com.renvozo.belrovio.business.creation.decompose

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.renvozo.library.mtsubxml.ui.DeferredAction
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.community.detail.FollowOrSaveAction
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.guide.CreationGuideOverlay
import com.renvozo.belrovio.business.creation.guide.CreationGuideState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.task.CreationLoadingOverlay
import com.renvozo.belrovio.foundation.ui.showLoadingOverlay
import kotlinx.coroutines.CoroutineScope

/**
 * Box content for the decompose flow. It draws the pane for the current phase, then the processing
 * overlays, the HD download overlay and the split guide, in that order. Every dependency comes in
 * through the constructor.
 */
class DecomposeFlowBackground(
    val onAction: (DecomposeAction) -> Unit,
    val uiState: State<DecomposeUiState>,
    val source: CreationSource,
    val onCancel: () -> Unit,
    val viewModel: DecomposeViewModel,
    val albumSelection: MutableState<AlbumImageSelection?>,
    val guideState: CreationGuideState,
    val isHdEnabled: Boolean?,
    val onDownload: (HdImageDownloadPlan) -> Unit,
    val scope: CoroutineScope,
    val fragment: androidx.fragment.app.FragmentActivity?,
    val context: Context?,
    val repository: CreationRepository,
    val onRetry: () -> Unit,
    val hdDownloadState: CreationHdDownloadPresentationState,
    val onResult: (DecomposeResultAction) -> Unit,
    val onProgress: (Boolean, DecomposeResultAction) -> Unit,
    val loadingState: MutableState<DecomposeLoadingOverlayState>
) : Function3<BoxScope, Composer, Int, Unit> {
  override fun invoke(
    boxScope: BoxScope,
    composer: Composer,
    changed: Int
  ) {
    // The body runs unless the flags masked with 0x11 equal 16, that is bit 4 set and bit 0 clear.
    // In that case skipToGroupEnd keeps the previous output.
    if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1729460811, changed, -1,
            "com.renvozo.belrovio.business.creation.decompose.DecomposeFlowScreen.<anonymous> (DecomposeFlowScreen.kt:259)")
      }
      // Each phase opens its own replace group with a distinct key. Switching phases then drops
      // the previous phase's remembered callbacks instead of reading them by position as this
      // phase's. Within a branch, the order of rememberedValue calls must stay fixed.
      when (uiState.value.phase) {
        DecomposePhase.ENTRY -> {
          composer.startReplaceGroup(-140501267)
          val request = AlbumPickerRequest(AlbumSelectionMode.SINGLE)
          // Each changed() call stores its argument in the slot table, so all of them must run.
          // They are joined with the non-short-circuit or; skipping one would shift later slots
          // and compare against the wrong values.
          val pickedInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              // changedInstance compares the view model by identity, so a different instance
              // always rebuilds the callback.
              composer.changedInstance(viewModel)
          // The callback is built on first composition, when the slot still holds Composer.Empty,
          // and rebuilt when any input it captures changes. Otherwise the same instance is passed
          // down, so the picker sees a stable callback.
          var onPicked = composer.rememberedValue()
          if (pickedInvalid || onPicked === Composer.Empty) {
            onPicked = DecomposeResultHandler(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onPicked)
          }
          val selectionInvalid = composer.changed(albumSelection)
          var onSelectionChanged = composer.rememberedValue()
          if (selectionInvalid || onSelectionChanged === Composer.Empty) {
            onSelectionChanged = androidx.compose.foundation.text.selection.j0(albumSelection, 3)
            composer.updateRememberedValue(onSelectionChanged)
          }
          // This uses the same pending check that shows the guide overlay below. The picker
          // therefore stays disabled while the guide is visible or an image is processing.
          val enabled: Boolean = !uiState.value.isProcessing && !guideState.isPending()
          AlbumPickerScreen(
              request,
              onPicked as (Any?) -> Unit,
              onSelectionChanged as (Any?) -> Unit,
              enabled,
              Modifier.fillMaxSize(),
              composer,
              24576,
              0
          )
          composer.endReplaceGroup()
        }
        DecomposePhase.AI_DISMANTLE -> {
          composer.startReplaceGroup(-140479261)
          // Reading uiState.value during composition subscribes this scope to the state. Any
          // change recomposes it and re-evaluates the phase.
          val previewBitmap = uiState.value.previewBitmap
          val aiDismantleRemainTimes = uiState.value.aiDismantleRemainTimes
          val selectInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onSelect = composer.rememberedValue()
          if (selectInvalid || onSelect === Composer.Empty) {
            onSelect = ProcessingSelectAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          // Manual split does not capture onAction or uiState, so changes to them leave this
          // callback in place.
          val manualInvalid = composer.changed(source.ordinal) or composer.changedInstance(viewModel)
          var onManualSplit = composer.rememberedValue()
          if (manualInvalid || onManualSplit === Composer.Empty) {
            onManualSplit = ManualSplitClickAction(source, viewModel)
            composer.updateRememberedValue(onManualSplit)
          }
          val drawingInvalid = composer.changed(source.ordinal) or composer.changed(isHdEnabled) or
              composer.changed(uiState) or composer.changed(onDownload) or
              composer.changedInstance(viewModel)
          var onDrawingSplit = composer.rememberedValue()
          if (drawingInvalid || onDrawingSplit === Composer.Empty) {
            onDrawingSplit = DrawingSplitClickAction(source, isHdEnabled, onDownload, viewModel, uiState)
            composer.updateRememberedValue(onDrawingSplit)
          }
          AiDismantlePane(
              previewBitmap,
              aiDismantleRemainTimes,
              isHdEnabled,
              onSelect as () -> Unit,
              onManualSplit as () -> Unit,
              onDrawingSplit as () -> Unit,
              composer,
              0
          )
          composer.endReplaceGroup()
        }
        DecomposePhase.MANUAL_ALIGN -> {
          composer.startReplaceGroup(-140449445)
          val previewBitmap = uiState.value.previewBitmap
          val processingImageSize = uiState.value.processingImageSize
          val grid = uiState.value.grid
          val calibrationColumn = uiState.value.calibrationColumn
          val calibrationRow = uiState.value.calibrationRow
          val alignmentResetVersion = uiState.value.alignmentResetVersion
          val selectInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onSelect = composer.rememberedValue()
          if (selectInvalid || onSelect === Composer.Empty) {
            onSelect = ManualAlignSelectAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          // This handler depends only on the view model, so it stays the same instance across
          // uiState changes.
          val progressInvalid = composer.changedInstance(viewModel)
          var onAlignProgress = composer.rememberedValue()
          if (progressInvalid || onAlignProgress === Composer.Empty) {
            onAlignProgress = ManualAlignProgressHandler(viewModel)
            composer.updateRememberedValue(onAlignProgress)
          }
          val addInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onAddGrid = composer.rememberedValue()
          if (addInvalid || onAddGrid === Composer.Empty) {
            onAddGrid = OpenManualAction(source, viewModel, uiState)
            composer.updateRememberedValue(onAddGrid)
          }
          val restoreInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onRestoreGrid = composer.rememberedValue()
          if (restoreInvalid || onRestoreGrid === Composer.Empty) {
            onRestoreGrid = androidx.compose.foundation.lazy.m_2(source, viewModel, uiState)
            composer.updateRememberedValue(onRestoreGrid)
          }
          val deleteInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onDeleteGrid = composer.rememberedValue()
          if (deleteInvalid || onDeleteGrid === Composer.Empty) {
            onDeleteGrid = androidx.compose.foundation.pager.e_2(source, viewModel, uiState)
            composer.updateRememberedValue(onDeleteGrid)
          }
          ManualAlignPane(
              previewBitmap,
              processingImageSize,
              grid,
              calibrationColumn,
              calibrationRow,
              alignmentResetVersion,
              onSelect as () -> Unit,
              onAlignProgress as (Any?, Any?, Any?) -> Unit,
              onAddGrid as () -> Unit,
              onRestoreGrid as () -> Unit,
              onDeleteGrid as () -> Unit,
              composer,
              0,
              0
          )
          composer.endReplaceGroup()
        }
        DecomposePhase.CROP -> {
          composer.startReplaceGroup(-140414305)
          val previewBitmap = uiState.value.previewBitmap
          val processingImageSize = uiState.value.processingImageSize
          val grid = uiState.value.grid
          val crop = uiState.value.crop
          val isProcessing = uiState.value.isProcessing
          val selectInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onSelect = composer.rememberedValue()
          if (selectInvalid || onSelect === Composer.Empty) {
            onSelect = CropSelectAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          val cropInvalid = composer.changedInstance(viewModel)
          var onCropChanged = composer.rememberedValue()
          if (cropInvalid || onCropChanged === Composer.Empty) {
            onCropChanged = CropChangeHandler(viewModel)
            composer.updateRememberedValue(onCropChanged)
          }
          val backInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onBackManualAlign = composer.rememberedValue()
          if (backInvalid || onBackManualAlign === Composer.Empty) {
            onBackManualAlign = DecomposeClickAction(source, 0, viewModel, uiState)
            composer.updateRememberedValue(onBackManualAlign)
          }
          val nextInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onNextResult = composer.rememberedValue()
          if (nextInvalid || onNextResult === Composer.Empty) {
            onNextResult = FinishCropClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onNextResult)
          }
          CropPane(
              previewBitmap,
              processingImageSize,
              grid,
              crop,
              isProcessing,
              onSelect as () -> Unit,
              onCropChanged as (Any?) -> Unit,
              onBackManualAlign as () -> Unit,
              onNextResult as () -> Unit,
              composer,
              0
          )
          composer.endReplaceGroup()
        }
        DecomposePhase.AI_RESULT,
        DecomposePhase.RESULT -> {
          composer.startReplaceGroup(-56933912)
          // AI_RESULT and RESULT share this pane. This flag tells them apart and is a key for the
          // result callbacks below, so moving between the two phases rebuilds them.
          val isAiReplaceResult = uiState.value.phase == DecomposePhase.AI_RESULT
          val blueprintBitmap = uiState.value.blueprintBitmap
          val result = uiState.value.result
          val autoAlignInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onAutoAlign = composer.rememberedValue()
          if (autoAlignInvalid || onAutoAlign === Composer.Empty) {
            onAutoAlign = AutoAlignResultAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onAutoAlign)
          }
          val autoAlignClickInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onAutoAlignClick = composer.rememberedValue()
          if (autoAlignClickInvalid || onAutoAlignClick === Composer.Empty) {
            onAutoAlignClick = AutoAlignClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onAutoAlignClick)
          }
          // The download callback captures a nullable fragment and context. It is rebuilt when the
          // scope, fragment, context or download state is a different instance, or when any
          // compared value changes.
          val hdDownloadInvalid = composer.changed(uiState) or composer.changed(isAiReplaceResult) or
              composer.changed(source.ordinal) or composer.changedInstance(scope) or
              composer.changedInstance(fragment) or composer.changedInstance(context) or
              composer.changed(repository) or composer.changed(onRetry) or
              composer.changedInstance(hdDownloadState)
          var onHdDownload = composer.rememberedValue()
          if (hdDownloadInvalid || onHdDownload === Composer.Empty) {
            onHdDownload = HdDownloadAction(
                isAiReplaceResult,
                source,
                scope,
                loadingState,
                uiState,
                fragment,
                context,
                repository,
                onRetry,
                hdDownloadState
            )
            composer.updateRememberedValue(onHdDownload)
          }
          val removeInvalid = composer.changed(uiState) or composer.changed(isAiReplaceResult) or
              composer.changed(source.ordinal) or composer.changed(onResult)
          var onRemoveBeads = composer.rememberedValue()
          if (removeInvalid || onRemoveBeads === Composer.Empty) {
            // Remove-beads and open-edit use the same keys and both report through onResult;
            // follow-or-save reports through onProgress instead.
            onRemoveBeads = RemoveBeadsAction(isAiReplaceResult, source, onResult, uiState)
            composer.updateRememberedValue(onRemoveBeads)
          }
          val followInvalid = composer.changed(uiState) or composer.changed(isAiReplaceResult) or
              composer.changed(source.ordinal) or composer.changed(onProgress)
          var onFollowOrSave = composer.rememberedValue()
          if (followInvalid || onFollowOrSave === Composer.Empty) {
            onFollowOrSave = FollowOrSaveAction(isAiReplaceResult, source, onProgress, uiState)
            composer.updateRememberedValue(onFollowOrSave)
          }
          val editInvalid = composer.changed(uiState) or composer.changed(isAiReplaceResult) or
              composer.changed(source.ordinal) or composer.changed(onResult)
          var onOpenEdit = composer.rememberedValue()
          if (editInvalid || onOpenEdit === Composer.Empty) {
            onOpenEdit = OpenEditUrlAction(isAiReplaceResult, source, onResult, uiState)
            composer.updateRememberedValue(onOpenEdit)
          }
          DecomposeResultPane(
              blueprintBitmap,
              result,
              isAiReplaceResult,
              onAutoAlign as () -> Unit,
              onAutoAlignClick as () -> Unit,
              onHdDownload as () -> Unit,
              onRemoveBeads as () -> Unit,
              onFollowOrSave as () -> Unit,
              onOpenEdit as () -> Unit,
              composer,
              0
          )
          composer.endReplaceGroup()
        }
      }
      // A busy state, or processing during crop, covers the screen; otherwise the overlay depends on the phase.
      if (!uiState.value.isLoading && !uiState.value.isBusy &&
          (!uiState.value.isProcessing || uiState.value.phase != DecomposePhase.CROP)) {
        // The outer check has already ruled out loading, busy, and processing during CROP.
        // Processing here means either ENTRY, which gets the AI overlay with its own dismiss, or
        // another phase, which gets the plain processing overlay.
        if (uiState.value.isProcessing && uiState.value.phase == DecomposePhase.ENTRY) {
          composer.startReplaceGroup(-50979091)
          val finished = uiState.value.isAiProcessingComplete
          val dismissInvalid = composer.changedInstance(viewModel)
          var onDismiss = composer.rememberedValue()
          if (dismissInvalid || onDismiss === Composer.Empty) {
            onDismiss = AiLoadingDismissAction(viewModel)
            composer.updateRememberedValue(onDismiss)
          }
          AiDecomposeLoadingOverlay(finished, onDismiss as () -> Unit, composer, 0)
          composer.endReplaceGroup()
        } else if (uiState.value.isProcessing) {
          composer.startReplaceGroup(-50750900)
          CreationLoadingOverlay(composer, 0,
              stringResource(R.string.creation_image_processing, composer, 0)
          )
          composer.endReplaceGroup()
        } else {
          // Even with nothing to show, a group with its own key takes this place. Moving between
          // overlays replaces the group, which disposes the previous overlay's remembered state.
          composer.startReplaceGroup(-50617321)
          composer.endReplaceGroup()
        }
      } else {
        composer.startReplaceGroup(-51113383)
        showLoadingOverlay(true, composer, 6)
        composer.endReplaceGroup()
      }
      // This runs regardless of the phase overlays. It is emitted after them, so in the box it
      // draws above them.
      showLoadingOverlay(hdDownloadState.getLoading(), composer, 0)
      // The guide is emitted last, so it draws above every overlay. The same pending state
      // disables the album picker.
      val guideVisible: Boolean = guideState.isPending()
      val guideTitle: String = stringResource(R.string.creation_split_guide_title, composer, 0)
      val guideDescription: String = stringResource(R.string.creation_split_guide_description, composer, 0)
      val guideInvalid = composer.changed(source.ordinal) or composer.changed(guideState)
      var onGuideDismiss = composer.rememberedValue()
      if (guideInvalid || onGuideDismiss === Composer.Empty) {
        onGuideDismiss = DeferredAction(3, source, guideState)
        composer.updateRememberedValue(onGuideDismiss)
      }
      CreationGuideOverlay(
          guideVisible,
          guideTitle,
          guideDescription,
          0.0f,
          onGuideDismiss as () -> Unit,
          composer,
          0,
          8
      )
      // This is paired with traceEventStart above; both run only while a trace is recording.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Inputs are unchanged, so the previous output is reused without running the body.
      composer.skipToGroupEnd()
    }
  }
}
