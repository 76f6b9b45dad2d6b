package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.CreationGuideKind
import com.renvozo.belrovio.business.creation.CreationGuideStore
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.rememberCreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.guide.rememberCreationGuidePresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.ext.rememberDebouncedNavigationAction
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import kotlinx.coroutines.flow.update
import pattern.model.PatternDecompositionResult

/**
 * The bead split flow: the album picker, the entry with the AI and manual splits, manual alignment
 * of the grid, the crop, and the result with its grid and colour counts. The page's body,
 * [DecomposeFlowBackground], draws the pane of the view model's phase and the AI split's progress,
 * processing, HD download and first-use guide overlays above it.
 */
@Composable
internal fun DecomposeFlowScreen(
    repository: CreationRepository,
    guideStore: CreationGuideStore,
    accountId: String?,
    isVip: Boolean?,
    accountNickname: () -> String,
    configRepository: BusinessConfigRepository?,
    onBack: () -> Unit,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    onOpenWeb: (String) -> Boolean,
    authorizeResultAction: suspend () -> Boolean,
    source: CreationSource,
    onOpenSaved: (String, CreationSavedSourcePage) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // One view model a signed-in account, so another account starts from the picker.
    val viewModel: DecomposeViewModel = viewModel(
        key = "decompose-$accountId",
        factory = DecomposeViewModelFactory(context.applicationContext as Application),
    )
    val state = viewModel.state.collectAsState()
    val scope = rememberCoroutineScope()
    val backAction = rememberDebouncedNavigationAction()
    val hdDownloadState = rememberCreationHdDownloadPresentationState()
    val isDownloadRunning = remember(viewModel) { mutableStateOf(false) }
    val albumPermission = remember { mutableStateOf(false) }
    val guide = rememberCreationGuidePresentationState(
        guideStore,
        CreationGuideKind.SPLIT,
        state.value.phase == DecomposePhase.SELECTING,
    )
    val phase = state.value.phase

    LaunchedEffect(state.value.messageRes, state.value.messageText) { toastMessageEffect(context, state, viewModel) }
    LaunchedEffect(state.value.shouldHandleInsufficientPoints) {
        insufficientPointsEffect(viewModel, onInsufficientPoints, state)
    }
    LaunchedEffect(configRepository) { businessConfigLoadEffect(configRepository ?: BusinessConfigRepository, viewModel) }
    LaunchedEffect(phase) {
        if (phase == DecomposePhase.RESULT || phase == DecomposePhase.AI_RESULT) {
            CreationHdDownloadCoordinator.preloadDalriTo()
        }
    }
    BackHandler(onBack = BackHandlerAction(backAction, source, onBack, viewModel, state))

    Box(
        modifier = modifier.background(Color.White),
        content = DecomposeFlowBackground(
            backAction, state, source, onBack, viewModel, albumPermission, guide, isVip, onInsufficientPoints,
            scope, activity as? FragmentActivity, context, repository, accountNickname, hdDownloadState,
            { url: String -> onOpenWeb(url) }, onOpenSaved, isDownloadRunning,
        ) as @Composable BoxScope.() -> Unit,
    )
}

/**
 * Back by phase: the picker and a result leave the flow, the entry returns to the picker, manual
 * alignment to the entry (or to the AI result it was opened from), the crop to alignment. Nothing
 * goes back while an image is being processed.
 */
internal fun handleBack(
    runBackAction: (() -> Unit) -> Unit,
    sourceFrom: CreationSource,
    onBack: () -> Unit,
    viewModel: DecomposeViewModel,
    state: State<DecomposeUiState>,
) {
    if (state.value.isProcessing) return
    when (state.value.phase) {
        DecomposePhase.SELECTING, DecomposePhase.RESULT, DecomposePhase.AI_RESULT -> runBackAction(onBack)
        DecomposePhase.ENTRY -> viewModel.mutableState.update { it.copy(phase = DecomposePhase.SELECTING) }
        DecomposePhase.ALIGN -> viewModel.resetPhase()
        DecomposePhase.CROP -> viewModel.prepareAlignment()
    }
}

/** The picked image with the AI split (its free count shown when known and not a member) and the manual split. */
@Composable
internal fun AiDismantlePane(
    previewBitmap: Bitmap?,
    remainTimes: Int?,
    isVip: Boolean?,
    onBack: () -> Unit,
    onManualSplit: () -> Unit,
    onAiSplit: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        PaneTopBar(stringResource(R.string.creation_split_pattern), onBack)
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            previewBitmap?.let { BitmapImage(it) }
        }
        remainTimes?.takeIf { isVip != true }?.let { Text(text = stringResource(R.string.creation_decompose_ai_free_times, it), fontSize = 13.sp) }
        Spacer(modifier = Modifier.height(12.dp))
        ResultActionButton(stringResource(R.string.creation_decompose_ai), onAiSplit, Modifier.fillMaxWidth())
        Spacer(modifier = Modifier.height(10.dp))
        LabeledButton(stringResource(R.string.creation_decompose_manual), onManualSplit, Modifier.fillMaxWidth())
    }
}

/**
 * Manual alignment: the image under the estimated grid with the calibration block marked
 * ([AlignmentCanvasContent]: zoom, pan, drag the block or its end handle), arrows that move it one
 * pixel, controls that grow or shrink the cell by one pixel, the previous step,
 * auto align, and on to the crop.
 */
@Composable
internal fun ManualAlignPane(
    previewBitmap: Bitmap?,
    imageSize: ProcessingImageSize?,
    grid: ManualCropGridInfo?,
    column: Int,
    row: Int,
    alignmentResetVersion: Int,
    onBack: () -> Unit,
    onUpdate: (Double, Double, Double) -> Unit,
    onAutoAlign: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
) {
    // The arrows step one image pixel.
    val step = remember(alignmentResetVersion) { mutableDoubleStateOf(1.0) }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        PaneTopBar(stringResource(R.string.creation_decompose_step_align), onBack)
        // Drags move the calibration block or size it by its end handle, through the same bounds as the controls.
        BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
            if (previewBitmap != null && imageSize != null && grid != null) {
                AlignmentCanvasContent(imageSize, grid, previewBitmap, alignmentResetVersion, column, row, { _, _ -> }) { x, y, cell, adjustment ->
                    applyAlignment(imageSize, onUpdate, x, y, cell, adjustment)
                }
            }
        }
        if (grid != null && imageSize != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                arrowControl(270f, { NegativeYScaleAction(column, row, step, grid, imageSize, onUpdate).invoke() })
                arrowControl(0f, { NegativeXScaleAction(column, row, step, grid, imageSize, onUpdate).invoke() })
                arrowControl(180f, { PositiveYScaleAction(column, row, step, grid, imageSize, onUpdate).invoke() })
                arrowControl(90f, { PositiveXScaleAction(column, row, step, grid, imageSize, onUpdate).invoke() })
                sizeControl(false, onClick = { DecreaseEdgeAction(grid, column, row, 1.0, imageSize, onUpdate).invoke() })
                sizeControl(true, onClick = { IncreaseEdgeAction(grid, column, row, 1.0, imageSize, onUpdate).invoke() })
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            LabeledButton(stringResource(R.string.creation_decompose_previous), onPrevious, Modifier.weight(1f))
            LabeledButton(stringResource(R.string.creation_decompose_auto_align), onAutoAlign, Modifier.weight(1f))
            ResultActionButton(stringResource(R.string.creation_decompose_next), onNext, Modifier.weight(1f), grid != null)
        }
    }
}

/**
 * The crop: the image under the grid with the kept cells framed ([CropCanvasContent]: a corner
 * drag resizes the frame, a drag inside moves it, cell by cell), with the previous step and finish.
 */
@Composable
internal fun CropPane(
    previewBitmap: Bitmap?,
    imageSize: ProcessingImageSize?,
    grid: ManualCropGridInfo?,
    crop: CropSelection,
    isProcessing: Boolean,
    onBack: () -> Unit,
    onCropChange: (CropSelection) -> Unit,
    onPrevious: () -> Unit,
    onFinish: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        PaneTopBar(stringResource(R.string.creation_decompose_step_crop), onBack)
        BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
            if (previewBitmap != null && imageSize != null && grid != null) {
                CropCanvasContent(imageSize, grid, crop, previewBitmap, onCropChange)
            }
        }
        Text(text = stringResource(R.string.creation_decompose_crop_hint), fontSize = 13.sp)
        Spacer(modifier = Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            LabeledButton(stringResource(R.string.creation_decompose_previous), onPrevious, Modifier.weight(1f), !isProcessing)
            ResultActionButton(stringResource(R.string.creation_decompose_finish), onFinish, Modifier.weight(1f), !isProcessing)
        }
    }
}

/**
 * The split's blueprint, its size and colour counts (erased cells are no beads), the HD download,
 * edit and bead pages, and save, which opens the creation's saved page. The manual adjustment that
 * the body hands in acts only in the alignment phase and is not drawn.
 */
@Composable
internal fun DecomposeResultPane(
    blueprintBitmap: Bitmap?,
    result: PatternDecompositionResult?,
    isAiResult: Boolean,
    onClose: () -> Unit,
    onManualAlign: () -> Unit,
    onDownload: () -> Unit,
    onGoBead: () -> Unit,
    onSave: () -> Unit,
    onEdit: () -> Unit,
) {
    val beads = remember(result) { result?.cells.orEmpty().filter { it.key != "ERASE" } }
    // Colour keys by how many beads use them, the most used first.
    val counts = remember(beads) {
        beads.groupBy { it.key to it.color }.map { (key, cells) -> key to cells.size }
            .sortedByDescending { it.second }
    }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        PaneTopBar(stringResource(R.string.creation_decompose_saved), onClose)
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            blueprintBitmap?.let { BitmapImage(it) }
        }
        if (result != null) {
            Text(
                text = stringResource(R.string.creation_decompose_result_summary, result.columns, result.rows, counts.size, beads.size),
                fontSize = 14.sp,
            )
            LazyColumn(modifier = Modifier.fillMaxWidth().height(120.dp)) {
                items(counts) { (key, count) ->
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 2.dp)) {
                        Box(
                            modifier = Modifier.size(14.dp).clip(CircleShape)
                                .background(Color(android.graphics.Color.parseColor(key.second))),
                        )
                        Text(text = "  ${key.first}  ×$count", fontSize = 13.sp)
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            LabeledButton(stringResource(R.string.creation_decompose_download), onDownload, Modifier.weight(1f))
            LabeledButton(stringResource(R.string.creation_decompose_edit), onEdit, Modifier.weight(1f))
            LabeledButton(stringResource(R.string.creation_decompose_save_creation), onSave, Modifier.weight(1f))
        }
        Spacer(modifier = Modifier.height(10.dp))
        ResultActionButton(stringResource(R.string.creation_decompose_save), onGoBead, Modifier.fillMaxWidth())
    }
}

@Composable
private fun PaneTopBar(title: String, onBack: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().height(48.dp), verticalAlignment = Alignment.CenterVertically) {
        softActionButton(stringResource(R.string.creation_decompose_cancel), onBack, Modifier)
        Text(text = title, fontSize = 17.sp, modifier = Modifier.padding(start = 12.dp))
    }
}

@Composable
private fun BitmapImage(bitmap: Bitmap) {
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier.aspectRatio(bitmap.width.toFloat() / bitmap.height.coerceAtLeast(1))
            .clip(RoundedCornerShape(8.dp)),
    )
}
