package com.renvozo.belrovio.business.publish

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.account.AccountService
import app.candidate.CreationSummary
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.foundation.style.AppTheme

/**
 * The sheet that picks the pattern to publish: the account's patterns (those preloaded for the
 * profile guide, else loaded here), skeleton cards while they load, and with none the way to
 * create one. Tapping outside or back closes it.
 */
@Composable
fun PublishPatternPicker(
    accountId: String,
    creationRepository: CreationRepository,
    publishRepository: PublishRepository,
    accountService: AccountService,
    patternsState: PatternsLoadState?,
    onPatternsLoadStateChange: (PatternsLoadState) -> Unit,
    onDismiss: () -> Unit,
    onSelect: (CreationSummary) -> Unit,
    onCreate: () -> Unit,
) {
    val factory = remember(accountId, creationRepository, publishRepository, accountService) {
        PublishViewModelFactory(accountId, creationRepository, publishRepository, accountService)
    }
    val viewModel: PublishViewModel = viewModel(key = "publish-picker-$accountId", factory = factory)
    val uiState by viewModel.uiState.collectAsState()
    if (patternsState == null) LaunchedEffect(viewModel, block = PatternPickerLoadEffect(viewModel))
    val loadState = patternsState
        ?: if (uiState.patternsLoading) PatternsLoadState.Loading else PatternsLoadState.Loaded(uiState.availablePatterns)
    LaunchedEffect(loadState) { onPatternsLoadStateChange(loadState) }

    val scope = rememberCoroutineScope()
    val sheetExpanded = remember { mutableStateOf(true) }
    val sheetOffset = remember { Animatable(0f) }
    LaunchedEffect(Unit) { sheetOffset.animateTo(1f, tween(220)) }
    val close = { dismissPatternPickerSheet(sheetOffset, sheetExpanded, scope, onDismiss) }
    val pick = PatternSelectionHandler(onSelect, onDismiss, scope, sheetExpanded, sheetOffset)
    BackHandler(onBack = close)
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.4f * sheetOffset.value))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = close),
    ) {
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.7f)
                .graphicsLayer { translationY = (1f - sheetOffset.value) * size.height }
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(AppTheme.colors.backgroundPrimary)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(R.string.post_publish_picker_title), color = AppTheme.colors.contentPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            val patterns = (loadState as? PatternsLoadState.Loaded)?.patterns
            if (patterns != null && patterns.isEmpty()) {
                PatternPickerEmptyState { dismissPatternPickerSheet(sheetOffset, sheetExpanded, scope, onCreate) }
            } else {
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalItemSpacing = 8.dp,
                ) {
                    if (patterns == null) {
                        items(6) { index -> StaggeredGridItemContent(index) }
                    } else {
                        items(patterns.size, key = { patterns[it].creationId }) { index ->
                            val pattern = patterns[index]
                            PublishPatternCard(pattern, remember(pattern) { PatternClickAction(pick, pattern) })
                        }
                    }
                }
            }
        }
    }
}

/** One pattern of the picker: its image and name. */
@Composable
fun PublishPatternCard(pattern: CreationSummary, onClick: () -> Unit) {
    Column(
        Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.backgroundSecondary)
            .clickable(onClick = onClick),
    ) {
        AsyncImage(
            model = pattern.thumbnailPatternsUrl.ifBlank { pattern.patternsUrl },
            contentDescription = pattern.name,
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            contentScale = ContentScale.Crop,
        )
        Text(
            pattern.name,
            color = AppTheme.colors.contentPrimary,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(8.dp),
        )
    }
}

/** A card's place while the patterns load. */
@Composable
fun PublishPatternCardSkeleton(imageAspectRatio: Float, showProgress: Boolean) {
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(imageAspectRatio)
            .clip(RoundedCornerShape(10.dp))
            .background(AppTheme.colors.backgroundSecondary),
        contentAlignment = Alignment.Center,
    ) {
        if (showProgress) CircularProgressIndicator()
    }
}
