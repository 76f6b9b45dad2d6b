/*
 * Draws the decompose flow inside a Box: it reads the current DecomposeUiState, composes one pane
 * for the current phase, then stacks the loading overlays, the HD download overlay and the split
 * guide on top. The class is the body of a BoxScope content lambda written as a Function3 that
 * takes the scope, the Composer and change flags, so it drives the Composer directly. Each pane's
 * callbacks are action objects cached in the slot table with rememberedValue and
 * updateRememberedValue, and they are rebuilt only when one of their listed inputs changes. Those
 * objects hold the view model, uiState and host callbacks, so user events travel from the panes
 * back to the view model or the host. Each branch sits in its own replace group so that the order
 * of remembered slots stays fixed within that group.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.renvozo.library.mtsubxml.ui.DeferredAction
import androidx.compose.foundation.text.selection.j0
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.community.detail.FollowOrSaveAction
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.guide.CreationGuideOverlay
import com.renvozo.belrovio.business.creation.guide.CreationGuideState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.task.CreationLoadingOverlay
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the content needs as constructor values: the state to read (uiState,
 * guideState, hdDownloadState, isHdEnabled), the view model and repository, host callbacks such as
 * onAction, onCancel, onDownload, onResult and onProgress, and the MutableState flags
 * albumSelection and loadingState that are passed on to the action objects. Nothing is read until
 * invoke runs, so the same instance can recompose many times while uiState changes.
 */
@OptIn(InternalComposeApi::class)
internal class DecomposeFlowBackground(
    val onAction: (() -> Unit) -> Unit,
    val uiState: State<DecomposeUiState>,
    val source: CreationSource,
    val onCancel: () -> Unit,
    val viewModel: DecomposeViewModel,
    val albumSelection: MutableState<Boolean>,
    val guideState: CreationGuideState,
    val isHdEnabled: Boolean?,
    val onDownload: (SubscriptionAnalyticsContext) -> Unit,
    val scope: CoroutineScope,
    val fragment: androidx.fragment.app.FragmentActivity?,
    val context: Context?,
    val repository: CreationRepository,
    val onRetry: () -> String?,
    val hdDownloadState: CreationHdDownloadPresentationState,
    val onResult: (String) -> Unit,
    val onProgress: (String, CreationSavedSourcePage) -> Unit,
    val loadingState: MutableState<Boolean>
) : Function3<BoxScope, Composer, Int, Unit> {
  /**
   * The composer calls this with the BoxScope receiver, the active Composer and the change
   * bitmask; boxScope itself is not read here.
   */
  override fun invoke(
    boxScope: BoxScope,
    composer: Composer,
    changed: Int
  ) {
    // Example: changed = 16 gives 16 and 0x11 = 16, so the first argument is false and the second
    // is 0, which lets the composer skip to the group end; changed = 17 gives 17, which differs
    // from 16, so the body runs.
    if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
      // This trace start is paired with traceEventEnd at the bottom, and both check
      // isTraceInProgress, so a trace section is only opened and closed while tracing is active.
      if (isTraceInProgress()) {
        traceEventStart(1729460811, changed, -1,
            "com.renvozo.belrovio.business.creation.decompose.DecomposeFlowScreen.<anonymous> (DecomposeFlowScreen.kt:259)")
      }
      // Reading uiState.value during composition subscribes this body to the state, so a phase
      // change recomposes it and the branch for the new phase is composed in place of the old one.
      when (uiState.value.phase) {
        DecomposePhase.SELECTING -> {
          // Each phase branch uses its own group key, so switching phases replaces the group's
          // contents instead of reusing slots laid out for another pane; every start must be
          // matched by the endReplaceGroup at the end of the branch.
          composer.startReplaceGroup(-140501267)
          // The request is built fresh on every pass in single-selection mode and is not
          // remembered.
          val request = AlbumPickerRequest(AlbumSelectionMode.SINGLE)
          // changed compares by equality and changedInstance compares by reference. The enum
          // source is keyed by its ordinal. The non-short-circuit `or` evaluates every call, so
          // each changed slot is read on every pass and the slot order stays fixed.
          val pickedInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onPicked = composer.rememberedValue()
          // On first composition rememberedValue returns Composer.Empty, so the handler is created
          // once; after that it is rebuilt only when one of its five inputs changes, which gives
          // AlbumPickerScreen a stable callback instance.
          if (pickedInvalid || onPicked === Composer.Empty) {
            onPicked = DecomposeResultHandler(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onPicked)
          }
          // Only albumSelection feeds this callback, so changes to uiState or the view model leave
          // the cached instance in place.
          val selectionInvalid = composer.changed(albumSelection)
          var onSelectionChanged = composer.rememberedValue()
          if (selectionInvalid || onSelectionChanged === Composer.Empty) {
            onSelectionChanged = j0(albumSelection, 3)
            composer.updateRememberedValue(onSelectionChanged)
          }
          // Example: with isProcessing = false and guideState.isPending = true, enabled is false,
          // so the picker is shown disabled until the guide is no longer pending.
          val enabled: Boolean = !uiState.value.isProcessing && !guideState.isPending
          // Each pane is a composable function: it runs here through its compiled form, on this
          // composer.
          val picker: @Composable () -> Unit = {
            AlbumPickerScreen(
                request,
                onPicked as (AlbumPickerResult) -> Unit,
                onSelectionChanged as (Boolean) -> Unit,
                enabled,
                Modifier.fillMaxSize()
            )
          }
          (picker as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        }
        DecomposePhase.ENTRY -> {
          composer.startReplaceGroup(-140479261)
          // These values are read from uiState on this pass and captured by the pane lambda below,
          // so the pane gets this composition's snapshot.
          val previewBitmap = uiState.value.previewBitmap
          val aiDismantleRemainTimes = uiState.value.aiDismantleRemainTimes
          val selectInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onSelect = composer.rememberedValue()
          // The select callback is the same BackHandlerAction built from the same five inputs as
          // in the align, crop and result branches, but each branch caches its own instance inside
          // its own group.
          if (selectInvalid || onSelect === Composer.Empty) {
            onSelect = BackHandlerAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          // Manual split depends only on the source and the view model, so changes to uiState
          // never rebuild it.
          val manualInvalid = composer.changed(source.ordinal) or composer.changedInstance(viewModel)
          var onManualSplit = composer.rememberedValue()
          if (manualInvalid || onManualSplit === Composer.Empty) {
            onManualSplit = ManualSplitClickAction(source, viewModel)
            composer.updateRememberedValue(onManualSplit)
          }
          // isHdEnabled is a nullable Boolean that changed compares by equality, so a move between
          // null, false and true rebuilds the drawing-split action.
          val drawingInvalid = composer.changed(source.ordinal) or composer.changed(isHdEnabled) or
              composer.changed(uiState) or composer.changed(onDownload) or
              composer.changedInstance(viewModel)
          var onDrawingSplit = composer.rememberedValue()
          if (drawingInvalid || onDrawingSplit === Composer.Empty) {
            onDrawingSplit = DrawingSplitClickAction(source, isHdEnabled, onDownload, viewModel, uiState)
            composer.updateRememberedValue(onDrawingSplit)
          }
          val pane: @Composable () -> Unit = {
            AiDismantlePane(
                previewBitmap,
                aiDismantleRemainTimes,
                isHdEnabled,
                onSelect as () -> Unit,
                onManualSplit as () -> Unit,
                onDrawingSplit as () -> Unit
            )
          }
          (pane as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        }
        DecomposePhase.ALIGN -> {
          composer.startReplaceGroup(-140449445)
          // The align pane gets the preview, the processing size, the grid, the calibration cell
          // and the reset version, all read from this pass's state.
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
            onSelect = BackHandlerAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          // The alignment updater depends only on the view model; the pane calls it with three
          // Double values, as the cast below requires.
          val progressInvalid = composer.changedInstance(viewModel)
          var onAlignProgress = composer.rememberedValue()
          if (progressInvalid || onAlignProgress === Composer.Empty) {
            onAlignProgress = AlignmentUpdater(viewModel)
            composer.updateRememberedValue(onAlignProgress)
          }
          // The add callback is an AutoAlignClickAction keyed on source, uiState and view model;
          // the result branch builds another one for its auto-align click, and each lives in its
          // own group.
          val addInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onAddGrid = composer.rememberedValue()
          if (addInvalid || onAddGrid === Composer.Empty) {
            onAddGrid = AutoAlignClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onAddGrid)
          }
          val restoreInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onRestoreGrid = composer.rememberedValue()
          // The restore callback is a NextCropClickAction keyed on the same three inputs as the
          // add callback.
          if (restoreInvalid || onRestoreGrid === Composer.Empty) {
            onRestoreGrid = NextCropClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onRestoreGrid)
          }
          val deleteInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onDeleteGrid = composer.rememberedValue()
          if (deleteInvalid || onDeleteGrid === Composer.Empty) {
            onDeleteGrid = BackHandlerAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onDeleteGrid)
          }
          val pane: @Composable () -> Unit = {
            ManualAlignPane(
                previewBitmap,
                processingImageSize,
                grid,
                calibrationColumn,
                calibrationRow,
                alignmentResetVersion,
                onSelect as () -> Unit,
                onAlignProgress as (Double, Double, Double) -> Unit,
                onAddGrid as () -> Unit,
                onRestoreGrid as () -> Unit,
                onDeleteGrid as () -> Unit
            )
          }
          (pane as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        }
        DecomposePhase.CROP -> {
          composer.startReplaceGroup(-140414305)
          val previewBitmap = uiState.value.previewBitmap
          val processingImageSize = uiState.value.processingImageSize
          val grid = uiState.value.grid
          val crop = uiState.value.crop
          // The pane gets this isProcessing snapshot; when it is true in CROP, the overlay logic
          // below chooses the blocking overlay.
          val isProcessing = uiState.value.isProcessing
          val selectInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onSelect = composer.rememberedValue()
          if (selectInvalid || onSelect === Composer.Empty) {
            onSelect = BackHandlerAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onSelect)
          }
          val cropInvalid = composer.changedInstance(viewModel)
          var onCropChanged = composer.rememberedValue()
          if (cropInvalid || onCropChanged === Composer.Empty) {
            // The crop update callback depends only on the view model, and the pane calls it with
            // a CropSelection.
            onCropChanged = UpdateCropReference(viewModel)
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
            // The next callback is a FinishCropClickAction keyed on source, uiState and view
            // model.
            onNextResult = FinishCropClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onNextResult)
          }
          val pane: @Composable () -> Unit = {
            CropPane(
                previewBitmap,
                processingImageSize,
                grid,
                crop,
                isProcessing,
                onSelect as () -> Unit,
                onCropChanged as (CropSelection) -> Unit,
                onBackManualAlign as () -> Unit,
                onNextResult as () -> Unit
            )
          }
          (pane as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        }
        DecomposePhase.AI_RESULT,
        DecomposePhase.RESULT -> {
          // AI_RESULT and RESULT share this branch and its group key, so moving between them keeps
          // the remembered slots; isAiReplaceResult is a changed input to the result callbacks, so
          // the switch rebuilds them.
          composer.startReplaceGroup(-56933912)
          // This is true only in AI_RESULT and false in RESULT.
          val isAiReplaceResult = uiState.value.phase == DecomposePhase.AI_RESULT
          val blueprintBitmap = uiState.value.blueprintBitmap
          val result = uiState.value.result
          val autoAlignInvalid = composer.changed(onAction) or composer.changed(uiState) or
              composer.changed(source.ordinal) or composer.changed(onCancel) or
              composer.changedInstance(viewModel)
          var onAutoAlign = composer.rememberedValue()
          if (autoAlignInvalid || onAutoAlign === Composer.Empty) {
            onAutoAlign = BackHandlerAction(onAction, source, onCancel, viewModel, uiState)
            composer.updateRememberedValue(onAutoAlign)
          }
          val autoAlignClickInvalid = composer.changed(source.ordinal) or composer.changed(uiState) or
              composer.changedInstance(viewModel)
          var onAutoAlignClick = composer.rememberedValue()
          if (autoAlignClickInvalid || onAutoAlignClick === Composer.Empty) {
            onAutoAlignClick = AutoAlignClickAction(source, viewModel, uiState)
            composer.updateRememberedValue(onAutoAlignClick)
          }
          // This action has the most inputs. fragment and context are nullable and compared by
          // reference, so a new activity or context instance rebuilds it, and hdDownloadState is
          // also compared by reference.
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
          // Remove-beads and open-edit both use onResult, and follow-or-save uses onProgress. Each
          // is keyed on uiState, the AI flag and the source, so a change to any of these rebuilds
          // them.
          val removeInvalid = composer.changed(uiState) or composer.changed(isAiReplaceResult) or
              composer.changed(source.ordinal) or composer.changed(onResult)
          var onRemoveBeads = composer.rememberedValue()
          if (removeInvalid || onRemoveBeads === Composer.Empty) {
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
          val pane: @Composable () -> Unit = {
            DecomposeResultPane(
                blueprintBitmap,
                result,
                isAiReplaceResult,
                onAutoAlign as () -> Unit,
                onAutoAlignClick as () -> Unit,
                onHdDownload as () -> Unit,
                onRemoveBeads as () -> Unit,
                onFollowOrSave as () -> Unit,
                onOpenEdit as () -> Unit
            )
          }
          (pane as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        }
      }
      // A busy state, or processing during crop, covers the screen; otherwise the overlay depends on the phase.
      if (!uiState.value.isPreparingManualAlignment && !uiState.value.isAutoAligning &&
          (!uiState.value.isProcessing || uiState.value.phase != DecomposePhase.CROP)) {
        // Processing in ENTRY gets the AI loading overlay, which receives the completion flag so
        // it can show the finished state before it is dismissed.
        if (uiState.value.isProcessing && uiState.value.phase == DecomposePhase.ENTRY) {
          composer.startReplaceGroup(-50979091)
          val finished = uiState.value.isAiProcessingComplete
          val dismissInvalid = composer.changedInstance(viewModel)
          var onDismiss = composer.rememberedValue()
          if (dismissInvalid || onDismiss === Composer.Empty) {
            // The dismiss callback depends only on the view model, so it stays cached across state
            // changes.
            onDismiss = FinishAiLoadingPresentation(viewModel)
            composer.updateRememberedValue(onDismiss)
          }
          val overlay: @Composable () -> Unit = { AiDecomposeLoadingOverlay(finished, onDismiss as () -> Unit) }
          (overlay as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        } else if (uiState.value.isProcessing) {
          composer.startReplaceGroup(-50750900)
          val overlay: @Composable () -> Unit = { CreationLoadingOverlay(stringResource(R.string.creation_image_processing)) }
          (overlay as (Composer, Int) -> Unit).invoke(composer, 0)
          composer.endReplaceGroup()
        } else {
          // With no overlay, an empty group still keeps this part of the group structure present
          // on every pass.
          composer.startReplaceGroup(-50617321)
          composer.endReplaceGroup()
        }
      } else {
        composer.startReplaceGroup(-51113383)
        val overlay: @Composable () -> Unit = { BlockingLoadingOverlay(true) }
        (overlay as (Composer, Int) -> Unit).invoke(composer, 0)
        composer.endReplaceGroup()
      }
      // This overlay is composed on every pass in every phase; it receives hdDownloadState.loading
      // as read on this pass.
      val downloadOverlay: @Composable () -> Unit = { BlockingLoadingOverlay(hdDownloadState.loading) }
      (downloadOverlay as (Composer, Int) -> Unit).invoke(composer, 0)
      // Visibility is read from guideState here and captured by the guide lambda.
      val guideVisible: Boolean = guideState.isPending
      val guideInvalid = composer.changed(source.ordinal) or composer.changed(guideState)
      var onGuideDismiss = composer.rememberedValue()
      if (guideInvalid || onGuideDismiss === Composer.Empty) {
        // The dismiss action is rebuilt only when the source or guideState changes.
        onGuideDismiss = DeferredAction(3, source, guideState)
        composer.updateRememberedValue(onGuideDismiss)
      }
      // The guide is composed last, so within the Box it is drawn above the pane and every
      // overlay.
      val guide: @Composable () -> Unit = {
        CreationGuideOverlay(
            visible = guideVisible,
            title = stringResource(R.string.creation_split_guide_title),
            description = stringResource(R.string.creation_split_guide_description),
            onDismiss = onGuideDismiss as () -> Unit
        )
      }
      (guide as (Composer, Int) -> Unit).invoke(composer, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
