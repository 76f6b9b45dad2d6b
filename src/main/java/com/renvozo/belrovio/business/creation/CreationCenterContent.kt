/*
 * Lays out the creation center page as a top tool card above a rounded, scrollable panel that
 * holds two library sections: my creations and purchased patterns. Content reads uiState.value
 * during composition, so state changes recompose both sections. Item clicks hand the item and
 * viewModel to the host callbacks, shown items go to navigator.onItemExposed, and retries call the
 * view model's load methods. The panel height is derived from the page constraints.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

/**
 * Title clicks pass false and "more" clicks pass true to onOpenMyCreations and
 * onOpenPurchasedPatterns. The tool card callbacks are always invoked with null.
 */
class CreationCenterContent(
    private val onCreateClick: (Any?) -> Unit,
    private val onImportClick: (Any?) -> Unit,
    private val onTemplateClick: (Any?) -> Unit,
    private val scrollState: ScrollState,
    private val onOpenMyCreations: (Boolean) -> Unit,
    private val onMyCreationsItemClick: (Any?, CreationCenterViewModel) -> Unit,
    private val viewModel: CreationCenterViewModel,
    private val navigator: ExposureSession,
    private val uiState: State<CreationUiState>,
    private val onOpenPurchasedPatterns: (Boolean) -> Unit,
    private val onPurchasedPatternClick: (Any?, CreationCenterViewModel) -> Unit,
    private val onPurchasedEmptyAction: () -> Unit,
) {
    @Composable
    fun Content(pageScope: BoxWithConstraintsScope) {
        // Subtracts 30dp from the page width and scales the tool card against a 345dp reference
        // width. For example, maxWidth 375dp gives contentWidth 345, scale 1.0 and a 215dp card,
        // while maxWidth 300dp gives 270/345 ≈ 0.78 and about 168dp.
        val contentWidth = pageScope.maxWidth - 30.dp
        // The scale is clamped at 0 so a page narrower than 30dp cannot produce a negative card
        // height.
        val compactHorizontalScale = contentWidth.coerceAtLeast(0.dp).value / 345f
        val toolCardHeight = (215.dp * compactHorizontalScale)
        // The panel takes whatever height is left after the 8dp spacer, the card and the 15dp
        // spacer. For example, maxHeight 700dp with a 215dp card gives 700 − 8 − 215 − 15 = 462dp,
        // floored at 0.
        val libraryHeight = (pageScope.maxHeight - 8.dp - toolCardHeight - 15.dp).coerceAtLeast(0.dp)
        // Below the minimum height the sections get fixed heights and the library scrolls.
        val spacious = libraryHeight >= previewFooterHeight
        // When spacious, the inner column is exactly as tall as the panel, so verticalScroll has
        // nothing to move.
        val sectionsHeight = if (spacious) libraryHeight else previewFooterHeight

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This must stay equal to the 8dp subtracted in libraryHeight, or the panel overflows
            // or leaves a gap.
            Spacer(Modifier.height(8.dp))
            creationToolCard(
                onCreateClick = { onCreateClick(null) },
                onImportClick = { onImportClick(null) },
                onTemplateClick = { onTemplateClick(null) },
            )
            // This must stay equal to the 15dp subtracted in libraryHeight.
            Spacer(Modifier.height(15.dp))
            // Clip comes before verticalScroll, so scrolled content is cut to the rounded top
            // corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(libraryHeight)
                    .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .background(Color(0xFFF0F6FB), RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                    .verticalScroll(scrollState),
                contentAlignment = Alignment.TopStart,
            ) {
                // Padding sits inside the fixed height, so the sections share sectionsHeight minus
                // twice previewPaddingTop.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(sectionsHeight)
                        .padding(vertical = previewPaddingTop),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // When spacious, both sections take weight 1f and split the remaining height
                    // equally. Otherwise each gets previewBlockHeight.
                    val myCreationsModifier = if (spacious) {
                        Modifier.weight(1f)
                    } else {
                        Modifier.height(previewBlockHeight)
                    }
                    Box(
                        modifier = myCreationsModifier,
                        contentAlignment = Alignment.Center,
                    ) {
                        // My creations has no empty action, so its empty state only shows
                        // emptyText.
                        creationLibrarySection(
                            title = stringResource(R.string.creation_my_creations),
                            items = uiState.value.myCreations,
                            emptyText = stringResource(R.string.creation_my_creations_empty),
                            onTitleClick = { onOpenMyCreations(false) },
                            onMoreClick = { onOpenMyCreations(true) },
                            onItemClick = { creation -> onMyCreationsItemClick(creation, viewModel) },
                            onItemShown = { creation -> navigator.onItemExposed(creation) },
                            onEmptyAction = null,
                            onRetry = viewModel::loadMyCreations,
                            analyticsName = "creation_my_creations",
                        )
                    }
                    // previewPaddingStart is reused here as the vertical gap between the two
                    // sections.
                    Spacer(Modifier.height(previewPaddingStart))
                    val purchasedModifier = if (spacious) {
                        Modifier.weight(1f)
                    } else {
                        Modifier.height(previewBlockHeight)
                    }
                    Box(
                        modifier = purchasedModifier,
                        contentAlignment = Alignment.Center,
                    ) {
                        // This mirrors the section above, differing only in data, strings, the
                        // empty action, the retry loader and the analytics name.
                        creationLibrarySection(
                            title = stringResource(R.string.creation_purchased_patterns),
                            items = uiState.value.purchasedPatterns,
                            emptyText = stringResource(R.string.creation_purchased_patterns_empty),
                            onTitleClick = { onOpenPurchasedPatterns(false) },
                            onMoreClick = { onOpenPurchasedPatterns(true) },
                            onItemClick = { pattern -> onPurchasedPatternClick(pattern, viewModel) },
                            onItemShown = { pattern -> navigator.onItemExposed(pattern) },
                            onEmptyAction = onPurchasedEmptyAction,
                            onRetry = viewModel::loadPurchasedPatterns,
                            analyticsName = "creation_purchased_patterns",
                        )
                    }
                }
            }
        }
    }

}
