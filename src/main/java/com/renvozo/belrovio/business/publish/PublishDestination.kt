package com.renvozo.belrovio.business.publish

import android.content.Context
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountService
import app.candidate.CreationSummary
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.model.PatternUnlockType
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyUrls
import com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.library.account.activity.screen.fragment.RecentLoginPublishAction

/**
 * The publish page of one account: the pattern to publish, its title and text, covers, unlock price
 * and content declaration. Opened with a creation, that pattern is preselected; leaving with
 * unsaved edits asks first.
 */
@Composable
fun PublishDestination(
    ownerId: String,
    creationId: String?,
    patternsUri: String?,
    patternsUrl: String?,
    creationRepository: CreationRepository,
    publishRepository: PublishRepository,
    accountService: AccountService,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    val viewModel: PublishViewModel = viewModel(
        key = "publish-$ownerId-$creationId",
        factory = PublishViewModelFullFactory(ownerId, creationId.orEmpty(), patternsUri.orEmpty(), patternsUrl.orEmpty(), creationRepository, publishRepository, accountService),
    )
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val context = LocalContext.current
    val showExitConfirmation = remember { mutableStateOf(false) }
    var pickingAlbum by remember { mutableStateOf<PublishAlbumTarget?>(null) }
    var choosingDeclaration by remember { mutableStateOf(false) }
    // The rules notice shows first, until the account has agreed to it once.
    val noticeStore = remember { PublishNoticeStore(context) }
    val noticeVisible = remember(ownerId) { mutableStateOf(!noticeStore.prefs.getBoolean(PublishNoticeStore.accountKeyFor(ownerId), false)) }
    LaunchedEffect(Unit) { viewModel.loadPatterns() }
    LaunchedEffect(uiState.message, uiState.messageRes) { handlePublishResult(viewModel, onBack, state) }
    val requestClose = RequestCloseFunction(onBack, state, showExitConfirmation)
    Column(modifier = modifier.background(Color.White)) {
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(stringResource(R.string.common_back), modifier = Modifier.clickable(onClick = requestClose).padding(4.dp))
            Text(
                stringResource(R.string.publish_title),
                modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(stringResource(R.string.post_publish_choose_pattern), fontWeight = FontWeight.SemiBold)
            when {
                uiState.patternsLoading && uiState.availablePatterns.isEmpty() -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
                uiState.patternsError -> Text(
                    stringResource(R.string.publish_picker_network_unavailable),
                    modifier = Modifier.clickable(onClick = viewModel::loadPatterns),
                    color = AppTheme.colors.contentSecondary,
                )
                uiState.availablePatterns.isEmpty() && uiState.selectedPattern == null ->
                    Text(stringResource(R.string.post_publish_no_patterns), color = AppTheme.colors.contentSecondary)
                else -> LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items((listOfNotNull(uiState.selectedPattern) + uiState.availablePatterns).distinctBy { it.creationId }, key = { it.creationId }) { pattern ->
                        PublishPatternThumbnail(
                            pattern = pattern,
                            selected = pattern.creationId == uiState.selectedPattern?.creationId,
                            onClick = { viewModel.stateFlow.value = PublishViewModel.withPattern(viewModel.stateFlow.value, pattern) },
                        )
                    }
                }
            }
            OutlinedTextField(
                value = uiState.title,
                onValueChange = UpdateTitleFunction(viewModel),
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text(stringResource(R.string.publish_title_hint)) },
                singleLine = true,
            )
            OutlinedTextField(
                value = uiState.description,
                onValueChange = UpdateDescriptionFunction(viewModel),
                modifier = Modifier.fillMaxWidth().height(120.dp),
                placeholder = { Text(stringResource(R.string.publish_body_hint)) },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                uiState.coverImages.forEach { cover ->
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .border(2.dp, if (cover.mediaStoreId == uiState.coverImageId) AppTheme.colors.backgroundBrand else Color.Transparent, RoundedCornerShape(8.dp))
                            .clickable { viewModel.selectCoverImage(cover) },
                    ) {
                        AsyncImage(model = cover.uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        Text(
                            "×",
                            modifier = Modifier.align(Alignment.TopEnd).background(Color.Black.copy(alpha = 0.5f)).clickable { viewModel.removeCoverImage(cover) }.padding(horizontal = 6.dp),
                            color = Color.White,
                        )
                    }
                }
                if (uiState.coverImages.size < 5) {
                    Text(
                        stringResource(R.string.publish_upload_cover),
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(AppTheme.colors.backgroundSecondary)
                            .clickable { pickingAlbum = PublishAlbumTarget.COVER }.padding(12.dp),
                    )
                }
            }
            Text(stringResource(R.string.publish_unlock_title), fontWeight = FontWeight.SemiBold)
            PatternUnlockType.entries.forEach { type ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { UpdateUnlockTypeFunction(viewModel)(type) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = uiState.unlockType == type, onClick = { UpdateUnlockTypeFunction(viewModel)(type) })
                    Text(stringResource(if (type == PatternUnlockType.FREE) R.string.publish_unlock_free else R.string.publish_unlock_coin))
                }
            }
            if (uiState.unlockType == PatternUnlockType.COIN) {
                OutlinedTextField(
                    value = uiState.unlockCoin,
                    onValueChange = UpdateUnlockCoinFunction(viewModel),
                    placeholder = { Text(stringResource(R.string.publish_unlock_coin_hint)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                )
            }
            PublishDeclarationSection(uiState.declarationType, !uiState.isSubmitting) { choosingDeclaration = true }
        }
        Button(
            onClick = viewModel::submit,
            enabled = !uiState.isSubmitting && !uiState.published,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
        ) {
            if (uiState.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(R.string.common_submit), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    if (choosingDeclaration) {
        PublishDeclarationPicker(
            selectedType = uiState.declarationType,
            onDismiss = { choosingDeclaration = false },
            onSelect = { type ->
                choosingDeclaration = false
                if (type == ContentDeclarationType.NONE) viewModel.updateDeclaration(type, DeclarationDraft()) else viewModel.editDeclaration(type)
            },
        )
    }
    uiState.editingDeclarationType?.let { type ->
        PublishDeclarationEditor(
            contentType = type,
            draft = uiState.editingDeclarationDraft,
            onDraftChange = UpdateDeclarationDraftFunction(viewModel),
            onChooseProofs = { pickingAlbum = PublishAlbumTarget.AUTHORIZATION_PROOF },
            onOpenAgreement = { openPolicyDocument(null, null, context, PolicyDocument.NOTE_CONTENT_DECLARATION) },
            onDismiss = CancelDeclarationEditFunction(viewModel),
            onConfirm = { draft -> if (draft != null) viewModel.updateDeclaration(type, draft) else viewModel.cancelDeclarationEdit() },
        )
    }
    pickingAlbum?.let { target ->
        AlbumPickerScreen(
            request = AlbumPickerRequest(
                AlbumSelectionMode.MULTIPLE,
                if (target == PublishAlbumTarget.COVER) (5 - uiState.coverImages.size).coerceIn(1, 5) else 3,
            ),
            onResult = { result ->
                pickingAlbum = null
                AlbumResultHandler(target, viewModel, state, mutableStateOf<Any?>(null))(result)
            },
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
    if (showExitConfirmation.value) {
        AlertDialog(
            onDismissRequest = { showExitConfirmation.value = false },
            title = { Text(stringResource(R.string.post_publish_exit_title)) },
            text = { Text(stringResource(R.string.post_publish_exit_message)) },
            confirmButton = { TextButton(onClick = { showExitConfirmation.value = false; onBack() }) { Text(stringResource(R.string.common_confirm)) } },
            dismissButton = { TextButton(onClick = { showExitConfirmation.value = false }) { Text(stringResource(R.string.post_publish_continue)) } },
        )
    }
    if (noticeVisible.value) {
        PublishNoticeOverlay(
            onClose = onBack,
            onOpenAgreement = { openPolicyDocument(null, null, context, PolicyDocument.NOTE_CONTENT_DECLARATION) },
            onConfirm = { RecentLoginPublishAction(noticeStore, 1, ownerId, noticeVisible).invoke() },
        )
    }
}

/** One pattern the account can publish; the chosen one is outlined. */
@Composable
fun PublishPatternThumbnail(
    pattern: CreationSummary,
    selected: Boolean,
    onClick: () -> Unit,
) {
    AsyncImage(
        model = pattern.patternsUrl.ifBlank { pattern.thumbnailPatternsUrl },
        contentDescription = pattern.name,
        modifier = Modifier
            .size(88.dp)
            .clip(RoundedCornerShape(10.dp))
            .border(2.dp, if (selected) AppTheme.colors.backgroundBrand else AppTheme.colors.borderPrimary, RoundedCornerShape(10.dp))
            .clickable(onClick = onClick),
        contentScale = ContentScale.Crop,
    )
}

/** Hides the keyboard, then opens a policy page in the app's policy screen. */
fun openPolicyDocument(
    focusManager: FocusManager?,
    keyboardController: SoftwareKeyboardController?,
    context: Context?,
    document: PolicyDocument,
) {
    focusManager?.clearFocus()
    keyboardController?.hide()
    context ?: return
    context.startActivity(PrivacyAgreementActivity.IntentFactory.createIntent(context, PolicyUrls.buildPolicyUrl(document), document))
}

/** Slides the pattern picker sheet down, then runs afterDismiss (closing it, or what was picked). */
fun dismissPatternPickerSheet(
    sheetOffset: Animatable<Float, AnimationVector1D>,
    sheetExpanded: MutableState<Boolean>,
    scope: CoroutineScope,
    afterDismiss: () -> Unit,
) {
    if (!sheetExpanded.value) return
    sheetExpanded.value = false
    scope.launch { dismissPatternPicker(sheetOffset, afterDismiss) }
}

/** The picker with no pattern to publish: a line and the way to create one. */
@Composable
fun PatternPickerEmptyState(onAction: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 48.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Image(painterResource(R.drawable.publish_picker_empty_state), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(stringResource(R.string.post_publish_no_patterns), color = AppTheme.colors.contentSecondary, fontSize = 14.sp)
        Button(onClick = onAction) { Text(stringResource(R.string.post_publish_create_action)) }
    }
}
