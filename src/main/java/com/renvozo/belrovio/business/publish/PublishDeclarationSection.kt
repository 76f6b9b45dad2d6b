/*
 * Builds the publish screen's content-declaration UI: a summary row, a picker sheet for the
 * declaration type, and an editor sheet with a source field, proof thumbnails and an agreement
 * checkbox. Both sheets are wrapped by AnimatedPublishBottomSheet. It owns the enter and exit
 * animation, the scrim, back handling, keyboard dismissal and the drag-to-close gesture. It hands
 * each sheet's content a dismiss function and a drag modifier. State flows one way: the draft and
 * the selected type come from the caller, and edits go back through onDraftChange or onSelect
 * instead of being stored here. The only local form state is the agreement checkbox.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Animates the drag offset back to zero, writing each frame into the state.
private suspend fun animateDragOffset(
    initialOffset: Float,
    dragOffset: MutableFloatState,
) {
    // A fresh Animatable starts exactly at initialOffset, so no earlier animation state leaks in.
    // The call suspends for the 180 ms run unless the calling coroutine is cancelled first.
    Animatable(initialOffset).animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 180,
            easing = LinearOutSlowInEasing,
        ),
    ) {
        // The block runs once per animation frame, and value is the current interpolated offset.
        dragOffset.floatValue = value
    }
}

/** 发布底部声明摘要行。 */
@Composable
fun PublishDeclarationSection(
    declarationType: ContentDeclarationType,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Used as an expression with no else branch, so adding a ContentDeclarationType entry stops
    // this from compiling until that entry gets a summary string.
    val summaryRes =
        when (declarationType) {
            ContentDeclarationType.NONE -> R.string.publish_declaration_summary_none
            ContentDeclarationType.ORIGINAL -> R.string.publish_declaration_original
            ContentDeclarationType.DERIVATIVE -> R.string.publish_declaration_derivative
            ContentDeclarationType.REPOST -> R.string.publish_declaration_repost
        }
    // The whole 50dp row is the tap target; when enabled is false the row still renders the
    // current summary but ignores taps.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clickable(enabled = enabled, onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Left group: note icon and fixed title.
        Row(
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_publish_note),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.publish_declaration_summary_title),
                color = Color(0xFF2D2D2D),
                fontSize = 14.sp,
            )
        }
        // Right group: the summary chosen above plus a chevron, pushed to the far end by
        // SpaceBetween.
        Row(
            horizontalArrangement = Arrangement.spacedBy(3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = stringResource(summaryRes), color = Color(0xFF2D2D2D), fontSize = 14.sp)
            Icon(
                painter = painterResource(R.drawable.ic_publish_chevron),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.Unspecified,
            )
        }
    }
}

/** 声明类型选择面板。 */
@Composable
internal fun PublishDeclarationPicker(
    selectedType: ContentDeclarationType,
    onDismiss: () -> Unit,
    onSelect: (ContentDeclarationType) -> Unit,
) {
    // The dismiss function from the sheet is ignored here, so tapping a type calls onSelect at
    // once with no exit animation; the sheet only leaves when the caller stops composing it, or
    // through the scrim, back or drag paths inside the sheet.
    AnimatedPublishBottomSheet(
        cornerRadius = 15.dp,
        onDismiss = onDismiss,
    ) { _, dragModifier ->
        DeclarationPickerContent(
            selectedType = selectedType,
            onTypeSelected = onSelect,
            dragModifier = dragModifier,
        )
    }
}

/** 版权声明确认面板。 */
@Composable
internal fun PublishDeclarationEditor(
    contentType: ContentDeclarationType,
    draft: DeclarationDraft,
    onDraftChange: (DeclarationDraft) -> Unit,
    onChooseProofs: () -> Unit,
    onOpenAgreement: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (DeclarationDraft?) -> Unit,
) {
    // Remembered at this level and passed down to SourceEditor, which attaches it to the
    // source-name field.
    val textFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Confirm is routed through dismiss, so the 220 ms exit animation finishes before onConfirm
    // runs. The lambda is rebuilt on each recomposition, so it sends the draft from the latest
    // composition, not a stale one.
    AnimatedPublishBottomSheet(
        cornerRadius = 20.dp,
        onDismiss = onDismiss,
    ) { dismiss, dragModifier ->
        PublishDeclarationEditorContent(
            contentType = contentType,
            draft = draft,
            onDraftChange = onDraftChange,
            onChooseProofs = onChooseProofs,
            textFocusRequester = textFocusRequester,
            onOpenAgreement = onOpenAgreement,
            keyboardController = keyboardController,
            focusManager = focusManager,
            dragModifier = dragModifier,
            onConfirmClick = { dismiss { onConfirm(draft) } },
        )
    }
}

@Composable
private fun PublishDeclarationEditorContent(
    contentType: ContentDeclarationType,
    draft: DeclarationDraft,
    onDraftChange: (DeclarationDraft) -> Unit,
    onChooseProofs: () -> Unit,
    textFocusRequester: FocusRequester,
    onOpenAgreement: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    dragModifier: Modifier,
    onConfirmClick: () -> Unit,
) {
    // Not part of DeclarationDraft. It starts unchecked each time this content enters composition,
    // so reopening the editor requires checking the box again.
    var agreed by remember { mutableStateOf(false) }
    // Only this handle strip gets the drag modifier, so vertical drags on the text field or
    // thumbnails do not move the sheet.
    SheetHandle(modifier = dragModifier)
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // DERIVATIVE and REPOST share one source editor. NONE shows only the agreement row and the
        // button.
        when (contentType) {
            ContentDeclarationType.ORIGINAL -> OriginalRules()
            ContentDeclarationType.DERIVATIVE, ContentDeclarationType.REPOST ->
                SourceEditor(draft, onDraftChange, onChooseProofs, textFocusRequester)
            ContentDeclarationType.NONE -> Unit
        }
        AgreementRow(
            checked = agreed,
            onCheckedChange = { agreed = it },
            onOpenAgreement = onOpenAgreement,
        )
        // 勾选协议后才可确认
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(if (agreed) Color(0xFF0099FF) else Color(0x660099FF))
                    .clickable(enabled = agreed) {
                        // Focus and keyboard are cleared before the exit animation starts, so the
                        // keyboard does not stay up while the panel slides away.
                        hideKeyboardAndClearFocus(focusManager, keyboardController)
                        onConfirmClick()
                    },
            contentAlignment = Alignment.Center,
        ) {
            // Uses the platform's built-in OK string rather than an app resource.
            Text(
                text = stringResource(android.R.string.ok),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * Clearing focus comes first, then the keyboard is hidden. A null controller (none available in
 * this composition) skips the hide and only clears focus.
 */
private fun hideKeyboardAndClearFocus(
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    focusManager.clearFocus()
    keyboardController?.hide()
}

/** 底部面板统一的进出场动画与下拉关闭手势。 */
@Composable
private fun AnimatedPublishBottomSheet(
    cornerRadius: Dp,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.(dismiss: (() -> Unit) -> Unit, dragModifier: Modifier) -> Unit,
) {
    // The keyboard, focus and density values are read here so the gesture, back and scrim handlers
    // can close the keyboard before deciding whether to dismiss.
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Navigation bar height in dp, added as a bottom spacer inside the panel so the last content
    // row clears the system bar.
    val bottomInset = with(density) { WindowInsets.navigationBars.getBottom(density).toDp() }
    // Sampled on each composition, and any positive bottom IME inset counts as open. Handlers
    // created in this composition use this snapshot.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    // Visibility progress: 0 means the panel sits fully below its resting place, 1 means it is
    // fully shown. Both the panel offset and the scrim alpha read it.
    val transition = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    // Set once and never reset, so after the first dismiss every later dismiss call from back,
    // scrim, drag or confirm is ignored for this composition.
    var dismissing by remember { mutableStateOf(false) }
    // Measured by onSizeChanged below; it stays 0 until the first layout, and the fraction and
    // threshold math guard or depend on it.
    var panelHeightPx by remember { mutableFloatStateOf(0f) }
    // Extra downward translation in pixels from the drag gesture; positive means down. It is not
    // clamped, so an upward drag makes it negative.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    var dragBlockedByIme by remember { mutableStateOf(false) }
    // Kept so a new drag can cancel an unfinished spring-back before adding its own deltas.
    var springBackJob by remember { mutableStateOf<Job?>(null) }

    fun dismiss(afterDismiss: () -> Unit) {
        if (dismissing) return
        dismissing = true
        // Runs in the composition's scope, so if the sheet leaves composition mid-animation the
        // coroutine is cancelled and afterDismiss is never called.
        scope.launch {
            // Calling animateTo on the same Animatable cancels any enter animation still running,
            // so an early dismiss reverses smoothly from the current progress.
            transition.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 220, easing = FastOutLinearInEasing),
            )
            // Runs only after the exit animation completes, so callers such as onDismiss or
            // onConfirm see the panel already off-screen.
            afterDismiss()
        }
    }

    // Keyed on Unit, so the 250 ms enter animation runs once when the sheet enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        transition.animateTo(
            targetValue = 1f,
            animationSpec = tween(durationMillis = 250, easing = LinearOutSlowInEasing),
        )
    }

    // 底部面板整体跟手下移的拖拽手势
    val sheetDragState =
        rememberDraggableState { delta ->
            if (!dragBlockedByIme) {
                // Deltas are ignored for the whole gesture while it is flagged as keyboard-only,
                // so the panel stays put while the keyboard closes.
                dragOffset += delta
            }
        }

    // Shared with the content through SheetHandle; each drag either only closes the keyboard or
    // moves the panel, decided once at drag start.
    val dragModifier =
        Modifier.draggable(
            state = sheetDragState,
            orientation = Orientation.Vertical,
            onDragStarted = {
                springBackJob?.cancel()
                dragBlockedByIme = imeVisible
                if (imeVisible) {
                    // If the keyboard is open when the drag begins, the gesture is spent on
                    // closing it; dragBlockedByIme makes the rest of that gesture a no-op.
                    hideKeyboardAndClearFocus(focusManager, keyboardController)
                }
            },
            onDragStopped = { velocity ->
                if (dragBlockedByIme) {
                    // The block is lifted on release, so the next drag behaves normally.
                    dragBlockedByIme = false
                    // 本次拖拽只负责收起键盘，不带着位移或速度关闭面板。
                    dragOffset = 0f
                } else {
                    // A quarter of the measured panel height. For example, an 800 px panel must be
                    // dragged at least 200 px down to close on release.
                    val dismissThresholdPx = panelHeightPx * 0.25f
                    // Velocity arrives in pixels per second, positive downward. At density 2.75
                    // the 1250dp bound is 3437.5 px/s, so a quick flick closes the panel even
                    // below the distance threshold.
                    val flingDismissVelocityPx = with(density) { 1250.dp.toPx() }
                    // Either condition is enough. An upward release gives negative offset and
                    // velocity, so it always springs back.
                    val shouldDismiss =
                        dragOffset >= dismissThresholdPx || velocity >= flingDismissVelocityPx
                    if (shouldDismiss) {
                        // Closes through the guarded path, so a later back press or scrim tap
                        // during the exit is ignored.
                        dismiss(onDismiss)
                    } else {
                        // Captures the release offset so the spring starts from where the finger
                        // let go. It uses animate's default spring and writes every frame into
                        // dragOffset.
                        val startOffset = dragOffset
                        springBackJob = scope.launch {
                            animate(initialValue = startOffset, targetValue = 0f) { value, _ ->
                                dragOffset = value
                            }
                        }
                    }
                }
            },
        )

    // The first back press with the keyboard open only closes the keyboard, and a second press
    // dismisses the sheet.
    BackHandler(
        onBack = {
            if (imeVisible) {
                hideKeyboardAndClearFocus(focusManager, keyboardController)
            } else {
                dismiss(onDismiss)
            }
        },
    )

    // Only the top corners are rounded, since the panel is anchored to the bottom edge.
    val sheetShape = RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)
    // 将拖拽偏移量换算为透出比例（0=完全展开 1=完全收起），供遮罩透明度使用
    val sheetDragFraction =
        if (panelHeightPx > 0f) {
            (dragOffset / panelHeightPx).coerceIn(0f, 1f)
        } else {
            // Until the panel is measured, the scrim ignores drag and follows the enter or exit
            // transition only.
            0f
        }

    // The imePadding lifts the whole layer, and so the bottom-aligned panel, above the open
    // keyboard.
    Box(
        modifier = Modifier.fillMaxSize().imePadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Full-screen scrim. Its peak alpha is 0.4 when fully shown and undragged; with transition
        // 1 and fraction 0.25 it is 0.75 × 0.4 = 0.3. Being clickable, it also takes taps meant
        // for the screen behind.
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(
                        // 遮罩透明度随拖拽透出进度同比减小，跟面板动画同步消退
                        Color.Black.copy(alpha = (1f - sheetDragFraction) * (transition.value * 0.4f)),
                    )
                    .clickable(
                        onClick = {
                            if (imeVisible) {
                                // Mirrors the back handler: with the keyboard open, a tap outside
                                // only closes the keyboard.
                                hideKeyboardAndClearFocus(focusManager, keyboardController)
                            } else {
                                dismiss(onDismiss)
                            }
                        },
                    ),
        )
        // The size is read before the translation is applied, so panelHeightPx is the panel's
        // untranslated height. The shadow is drawn before the clip, with clip off, so it stays
        // visible outside the rounded shape.
        Box(
            modifier =
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .onSizeChanged { panelHeightPx = it.height.toFloat() }
                    .graphicsLayer {
                        // Hidden offset plus drag. For example, height 600 at transition 0.5 sits
                        // 300 px low, and at transition 1 with a 150 px drag it sits 150 px low.
                        // Translation in the graphics layer moves the drawing without re-measuring
                        // the layout.
                        translationY = panelHeightPx * (1f - transition.value) + dragOffset
                    }
                    .shadow(
                        elevation = 20.dp,
                        shape = sheetShape,
                        clip = false,
                        ambientColor = Color.Black.copy(alpha = 0.15f),
                        spotColor = Color.Black.copy(alpha = 0.15f),
                    )
                    .clip(sheetShape)
                    .background(Color.White),
        ) {
            // Fills the panel behind the content, so a tap on empty panel space lands here and
            // only closes the keyboard. The pointer input restarts only when focusManager changes.
            Box(
                modifier =
                    Modifier
                        .matchParentSize()
                        .pointerInput(focusManager) {
                            // Tap detection consumes the tap, so blank-area taps are handled on
                            // the panel.
                            detectTapGestures(
                                onTap = { hideKeyboardAndClearFocus(focusManager, keyboardController) },
                            )
                        },
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Passes a reference to the local dismiss, so content can run its own callback
                // after the exit animation, as the editor's confirm does.
                content(::dismiss, dragModifier)
                // Sits after all content, so every sheet gets the navigation-bar clearance without
                // handling insets itself.
                Spacer(modifier = Modifier.height(bottomInset))
            }
        }
    }
}

@Composable
private fun DeclarationPickerContent(
    selectedType: ContentDeclarationType,
    onTypeSelected: (ContentDeclarationType) -> Unit,
    dragModifier: Modifier,
) {
    // The handle is inside the spaced column, so the 14dp gap also separates it from the title.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SheetHandle(modifier = dragModifier)
        Text(
            text = stringResource(R.string.publish_declaration_summary_title),
            modifier = Modifier.padding(horizontal = 14.dp),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The list's right padding is smaller than the left, bringing the radio dots closer to the
        // edge.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, end = 4.dp),
        ) {
        // Rows go NONE, DERIVATIVE, ORIGINAL; REPOST has no row here. Only the last row omits its
        // bottom divider.
        DeclarationPickerRow(
            labelRes = R.string.publish_declaration_none,
            type = ContentDeclarationType.NONE,
            selectedType = selectedType,
            showDivider = true,
            onTypeSelected = onTypeSelected,
        )
        DeclarationPickerRow(R.string.publish_declaration_derivative, ContentDeclarationType.DERIVATIVE, selectedType, true, onTypeSelected)
        DeclarationPickerRow(R.string.publish_declaration_original, ContentDeclarationType.ORIGINAL, selectedType, false, onTypeSelected)
        }
    }
}

@Composable
internal fun DeclarationPickerRow(
    labelRes: Int,
    type: ContentDeclarationType,
    selectedType: ContentDeclarationType,
    showDivider: Boolean,
    onTypeSelected: (ContentDeclarationType) -> Unit,
) {
    // 整行可点击，选中态由右侧单选圆点表示
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .drawBehind {
                    // The divider is drawn inside the row's own bounds. It is centred half a
                    // stroke above the bottom edge so the full line stays visible; 0.5dp at
                    // density 3 is 1.5 px, drawn at height − 0.75.
                    if (showDivider) {
                        val strokeWidth = 0.5.dp.toPx()
                        val y = size.height - strokeWidth / 2
                        drawLine(
                            color = Color(0xFFEEEEEE),
                            start = Offset(0f, y),
                            end = Offset(size.width, y),
                            strokeWidth = strokeWidth,
                        )
                    }
                }
                .selectable(
                    selected = type == selectedType,
                    role = Role.RadioButton,
                    onClick = { onTypeSelected(type) },
                )
                .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(labelRes),
            color = Color.Black,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
        // Only the visual indicator; selection state and the radio role come from the row's
        // selectable modifier, and tapping an already selected row still calls onTypeSelected.
        DeclarationRadio(type == selectedType)
    }
}

/** 自绘单选按钮，语义由外层 Row 的 selectable 承载。 */
@Composable
internal fun DeclarationRadio(selected: Boolean) {
    // Selected: a solid blue circle with no border. Unselected: white with a 0.75dp black outline.
    // The outline is added through then so the selected case keeps a bare modifier.
    Box(
        modifier =
            Modifier
                .size(15.dp)
                .background(
                    if (selected) Color(0xFF0099FF) else Color.White,
                    CircleShape,
                )
                .then(
                    if (selected) Modifier else Modifier.border(0.75.dp, Color.Black, CircleShape),
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The check mark appears only when selected, centred on the 15dp circle.
        if (selected) {
            Icon(
                painter = painterResource(R.drawable.ic_publish_selected_check),
                contentDescription = null,
                modifier = Modifier.size(9.dp),
                tint = Color.Unspecified,
            )
        }
    }
}

/** 原创版权声明面板：只展示规则，无提交按钮。 */
@Composable
internal fun OriginalRules() {
    // Rules only, with no input; the editor's shared agreement row and confirm button follow below
    // it.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_publish_prohibited),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color.Unspecified,
            )
            Text(
                text = stringResource(R.string.publish_prohibited_title),
                color = Color(0xFF2D2D2D),
                fontSize = 18.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp,
            )
        }
        // The 24dp start padding lines the rule items up under the title text, past the 18dp icon
        // and 6dp gap.
        Column(
            modifier = Modifier.padding(start = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The list is fixed at three items. Items after the first draw a divider at their top
            // edge, offset half a stroke inward so it is not clipped.
            listOf(
                R.string.publish_prohibited_plagiarism,
                R.string.publish_prohibited_impersonation,
                R.string.publish_prohibited_illegal,
            ).forEachIndexed { index, textRes ->
                Box(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 31.dp)
                            .drawBehind {
                                // 第一条之外的条目顶部画分隔线
                                if (index > 0) {
                                    val strokeWidth = 0.5.dp.toPx()
                                    drawLine(
                                        color = Color(0xFFEEEEEE),
                                        start = Offset(0f, strokeWidth / 2),
                                        end = Offset(size.width, strokeWidth / 2),
                                        strokeWidth = strokeWidth,
                                    )
                                }
                            },
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // Each text sits vertically centred in a box at least 31dp tall, so short
                    // rules keep even row spacing.
                    Text(
                        text = stringResource(textRes),
                        color = Color(0xFF8B8B8B),
                        fontSize = 13.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
        }
    }
}

/** 底部面板顶部拖拽条。 */
@Composable
internal fun SheetHandle(modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, so a drag modifier covers the full-width 32dp strip,
    // not just the small pill drawn inside it.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(32.dp),
        contentAlignment = Alignment.TopCenter,
    ) {
        // The visible pill, 36 by 4dp, placed 10dp below the strip's top.
        Box(
            modifier =
                Modifier
                    .padding(top = 10.dp)
                    .size(width = 36.dp, height = 4.dp)
                    .background(Color(0xFFCCCCCC), RoundedCornerShape(2.dp)),
        )
    }
}

@Composable
internal fun SourceEditor(
    draft: DeclarationDraft,
    onDraftChange: (DeclarationDraft) -> Unit,
    onChooseProofs: () -> Unit,
    requester: FocusRequester,
) {
    // Looked up here rather than passed in, so the field's Done action can close the keyboard on
    // its own.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Fully hoisted: the field shows draft.sourceName and each edit sends a copied draft, so
        // typed text appears only after the caller passes the new draft back in.
        BasicTextField(
            value = draft.sourceName,
            onValueChange = { onDraftChange(draft.copy(sourceName = it)) },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .focusRequester(requester)
                    .clip(RoundedCornerShape(10.dp))
                    .border(1.dp, Color(0xFFD9D9D9), RoundedCornerShape(10.dp)),
            textStyle = TextStyle(color = Color(0xFF2D2D2D), fontSize = 13.sp, lineHeight = 20.sp),
            cursorBrush = SolidColor(Color(0xFF0099FF)),
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { hideKeyboardAndClearFocus(focusManager, keyboardController) }),
            decorationBox = { inner -> inner() },
        )
        // The same string is reused below as the add tile's content description.
        Text(
            text = stringResource(R.string.publish_upload_proof),
            color = Color(0xFF8B8B8B),
            fontSize = 13.sp,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each proof gets an 80dp cropped thumbnail with a delete badge in its top-end corner.
            draft.authorizationProofs.forEach { proof ->
                Box(
                    modifier = Modifier.size(80.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    AsyncImage(
                        model = proof.uri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop,
                    )
                    Box(
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .size(21.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color(0x99454545))
                                .clickable {
                                    // Builds a new draft with this proof removed through minus and
                                    // hands it to the caller; nothing is changed in place.
                                    onDraftChange(
                                        draft.copy(
                                            authorizationProofs = draft.authorizationProofs - proof,
                                        ),
                                    )
                                },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_publish_delete),
                            contentDescription = stringResource(R.string.publish_remove_proof_description),
                            modifier = Modifier.size(13.dp),
                            tint = Color.Unspecified,
                        )
                    }
                }
            }
            // The add tile shows only below three proofs: with 2 proofs the row has 2 thumbnails
            // and the tile, and with 3 only thumbnails. This check hides the tile and does not
            // limit what onChooseProofs returns.
            if (draft.authorizationProofs.size < 3) {
                // The tile is drawn with alternating 4dp dashes and gaps in a rounded rectangle
                // matching the clip's 8dp corners.
                Box(
                    modifier =
                        Modifier
                            .size(80.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFF7F8FA))
                            .drawBehind {
                                // 虚线边框
                                drawRoundRect(
                                    color = Color(0xFFD9D9D9),
                                    cornerRadius = CornerRadius(8.dp.toPx()),
                                    style =
                                        Stroke(
                                            width = 1.dp.toPx(),
                                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx())),
                                        ),
                                )
                            }
                            .clickable(onClick = onChooseProofs),
                    contentAlignment = Alignment.Center,
                ) {
                    // The icon carries the tile's accessible label, since the clickable box has
                    // none of its own.
                    Icon(
                        painter = painterResource(R.drawable.ic_publish_add),
                        contentDescription = stringResource(R.string.publish_upload_proof),
                        modifier = Modifier.size(24.dp),
                        tint = Color.Unspecified,
                    )
                }
            }
        }
    }
}

@Composable
private fun AgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onOpenAgreement: () -> Unit,
) {
    // Both strings are resolved outside buildAnnotatedString, since stringResource must be called
    // from composable code.
    val prefix = stringResource(R.string.publish_agreement_prefix)
    val agreementName = stringResource(R.string.publish_agreement_name)
    // The agreement name is tagged "agreement" and coloured blue. The two pops close the style
    // first, then the annotation, in reverse order of pushing.
    val agreementText =
        buildAnnotatedString {
            append(prefix)
            pushStringAnnotation(tag = "agreement", annotation = agreementName)
            pushStyle(SpanStyle(color = Color(0xFF0099FF)))
            append(agreementName)
            pop()
            pop()
        }
    // Label for the custom accessibility click action on the text below.
    val openAgreementDescription = stringResource(R.string.publish_open_agreement)
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // A 24dp toggleable touch area with the checkbox role; the visible box inside is only
        // 12dp.
        Box(
            modifier =
                Modifier
                    .size(24.dp)
                    .toggleable(
                        value = checked,
                        role = Role.Checkbox,
                        onValueChange = onCheckedChange,
                    ),
            contentAlignment = Alignment.TopCenter,
        ) {
            Box(
                modifier =
                    Modifier
                        .padding(top = 3.dp)
                        .size(12.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .let {
                            // Checked fills the box blue, while unchecked draws only an outline in
                            // a lighter blue.
                            if (checked) {
                                it.background(Color(0xFF0099FF))
                            } else {
                                it.border(
                                    width = 1.dp,
                                    color = Color(0xFF719BC4),
                                    shape = RoundedCornerShape(4.dp),
                                )
                            }
                        },
                contentAlignment = Alignment.Center,
            ) {
                // The check icon is drawn only in the checked state, on top of the fill.
                if (checked) {
                    Icon(
                        painter = painterResource(R.drawable.ic_publish_check),
                        contentDescription = null,
                        modifier = Modifier.size(9.dp),
                        tint = Color.Unspecified,
                    )
                }
            }
        }
        // Only a 1dp gap: the 24dp touch box already leaves room around the 12dp visual.
        Spacer(modifier = Modifier.width(1.dp))
        // 点击协议名打开协议，点击其余文字切换勾选
        ClickableText(
            text = agreementText,
            style = TextStyle(color = Color(0xFF8B8B8B), fontSize = 12.sp, lineHeight = 18.sp),
            modifier =
                Modifier.weight(1f).semantics {
                    // Gives accessibility services a click action that opens the agreement, since
                    // character-offset taps are not reachable that way. Returning true reports the
                    // action as handled.
                    onClick(label = openAgreementDescription) {
                        onOpenAgreement()
                        true
                    }
                },
            onClick = { offset ->
                val hasAnnotation =
                    agreementText.getStringAnnotations(tag = "agreement", start = offset, end = offset).isNotEmpty()
                if (hasAnnotation) {
                    onOpenAgreement()
                } else {
                    onCheckedChange(!checked)
                }
            },
        )
    }
}
