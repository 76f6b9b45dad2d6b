package com.renvozo.belrovio.business.report

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.belrovio.foundation.style.asString
import report.ReportTarget

private const val MAX_ATTACHMENTS = 3

/** The report page of a post: reason, description, up to three images, and the submit button. */
@Composable
fun communityReportScreen(
    viewModelFactory: ViewModelProvider.Factory,
    target: ReportTarget,
    onBack: () -> Unit,
    onOpenRules: () -> Unit,
    modifier: Modifier,
) {
    val viewModel: CommunityReportViewModel = viewModel(key = target.targetId, factory = viewModelFactory)
    val state = viewModel.state.collectAsState()
    var pickingImages by rememberSaveable { mutableStateOf(false) }
    FeedbackEffect(state.value.message?.asString(), viewModel, onBack, state)
    communityReportForm(
        uiState = state.value,
        onBack = onBack,
        onSubmit = viewModel::submit,
        onDetailsChanged = viewModel::updateDetails,
        onReasonSelected = viewModel::selectReason,
        onOpenRules = onOpenRules,
        onRemoveAttachment = viewModel::removeAttachment,
        onAddAttachment = { pickingImages = true },
        modifier = modifier,
    )
    if (pickingImages) {
        AlbumPickerScreen(
            request = AlbumPickerRequest(
                AlbumSelectionMode.MULTIPLE,
                (MAX_ATTACHMENTS - state.value.attachments.size).coerceAtLeast(1),
            ),
            onResult = { result ->
                pickingImages = false
                if (result is AlbumPickerResult.Selected) viewModel.addAttachments(result.assets)
            },
            modifier = Modifier.fillMaxSize().background(Color.White),
        )
    }
}

@Composable
fun communityReportForm(
    uiState: CommunityReportUiState,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
    onDetailsChanged: (String) -> Unit,
    onReasonSelected: (CommunityReportReason) -> Unit,
    onOpenRules: () -> Unit,
    onRemoveAttachment: (AlbumAsset) -> Unit,
    onAddAttachment: () -> Unit,
    modifier: Modifier,
) {
    val enabled = !uiState.isSubmitting && !uiState.isSubmitted
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.clickable(onClick = onBack).padding(4.dp)) { reportBackIcon() }
            Text(
                text = stringResource(R.string.report_title),
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.contentPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
            )
            Text(
                text = stringResource(R.string.report_rules),
                modifier = Modifier.clickable(onClick = onOpenRules).padding(4.dp),
                color = AppTheme.colors.contentSecondary,
                fontSize = 13.sp,
            )
        }
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.report_type), fontWeight = FontWeight.SemiBold, color = AppTheme.colors.contentPrimary)
            CommunityReportReason.entries.forEach { reason ->
                reportReasonCard(reason, uiState.reason == reason, enabled) { onReasonSelected(reason) }
            }
            Text(stringResource(R.string.report_description_required), fontWeight = FontWeight.SemiBold, color = AppTheme.colors.contentPrimary)
            OutlinedTextField(
                value = uiState.details,
                onValueChange = onDetailsChanged,
                modifier = Modifier.fillMaxWidth().height(140.dp),
                enabled = enabled,
                placeholder = { Text(stringResource(R.string.report_description_hint)) },
                supportingText = {
                    Text(stringResource(R.string.common_count_limit, uiState.details.codePointCount(0, uiState.details.length), 300))
                },
            )
            Text(stringResource(R.string.report_attachments), fontWeight = FontWeight.SemiBold, color = AppTheme.colors.contentPrimary)
            Text(stringResource(R.string.report_attachments_hint), fontSize = 12.sp, color = AppTheme.colors.contentSecondary)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                uiState.attachments.forEach { asset ->
                    reportAttachment(asset, enabled) { onRemoveAttachment(asset) }
                }
                reportAttachmentAdd(enabled && uiState.attachments.size < MAX_ATTACHMENTS, onAddAttachment)
            }
            uiState.validationError?.let { error ->
                Text(error.asString(), color = Color(0xFFEF4444), fontSize = 13.sp)
            }
        }
        Button(
            onClick = onSubmit,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
        ) {
            // While submitting, a spinner replaces the label.
            if (uiState.isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else {
                Text(stringResource(R.string.common_submit), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
fun reportRadio(isChecked: Boolean) {
    Icon(
        painter = painterResource(R.drawable.ic_report_radio),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = if (isChecked) AppTheme.colors.backgroundBrand else AppTheme.colors.borderPrimary,
    )
}

@Composable
fun reportReasonCard(
    reason: CommunityReportReason,
    isSelected: Boolean,
    isEnabled: Boolean,
    onSelect: () -> Unit,
) {
    val (title, description) = when (reason) {
        CommunityReportReason.FALSE_PATTERN -> R.string.report_reason_false_pattern to R.string.report_reason_false_pattern_description
        CommunityReportReason.INFRINGEMENT -> R.string.report_reason_infringement to R.string.report_reason_infringement_description
        CommunityReportReason.PORNOGRAPHIC -> R.string.report_reason_pornographic to R.string.report_reason_pornographic_description
        CommunityReportReason.OTHER -> R.string.report_reason_other to R.string.report_reason_other_description
    }
    val shape = RoundedCornerShape(12.dp)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .border(BorderStroke(1.dp, if (isSelected) AppTheme.colors.backgroundBrand else AppTheme.colors.borderPrimary), shape)
            .clickable(enabled = isEnabled, onClick = onSelect)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        reportRadio(isSelected)
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(title), color = AppTheme.colors.contentPrimary, fontWeight = FontWeight.Medium)
            Text(stringResource(description), color = AppTheme.colors.contentSecondary, fontSize = 12.sp)
        }
    }
}

@Composable
fun reportAttachment(
    album: AlbumAsset,
    enabled: Boolean,
    onRemove: () -> Unit,
) {
    Box(modifier = Modifier.size(80.dp).clip(RoundedCornerShape(8.dp))) {
        AsyncImage(model = album.uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        Text(
            text = "×",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .background(Color.Black.copy(alpha = 0.5f))
                .clickable(enabled = enabled, onClick = onRemove)
                .padding(horizontal = 6.dp),
            color = Color.White,
        )
    }
}

@Composable
fun reportAttachmentAdd(
    isVisible: Boolean,
    onClick: () -> Unit,
) {
    if (!isVisible) return
    val description = stringResource(R.string.report_add_attachment_description)
    Box(
        modifier = Modifier
            .size(80.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(AppTheme.colors.backgroundSecondary)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Image(painter = painterResource(R.drawable.ic_report_add), contentDescription = description, modifier = Modifier.size(24.dp))
    }
}
