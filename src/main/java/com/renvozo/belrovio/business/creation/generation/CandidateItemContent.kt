/*
 * Draws one 50dp cell for a candidate in a lazy list. It works out from the candidate's status and
 * the selected and default ids whether the cell is highlighted, shows a loader and can be clicked.
 * The outer box holds the highlight border, the click handler and the accessibility semantics. The
 * inner rounded grey box shows the image, a loading indicator, or the image dimmed under a retry
 * icon. Clicks go through CandidateClickAction, which sends succeeded candidates to onClick and
 * all others to onRetry, passing the itemId.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import creation.asset.CreationAssetImage
import creation.asset.CreationAssetImageData
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.R

/**
 * allowClick gates every click, and showRetry only widens it to failed candidates. A candidate
 * whose id equals defaultId is never clickable.
 */
class CandidateItemContent(
    private val candidates: List<GenerationCandidate>,
    private val selectedId: String?,
    private val defaultId: String?,
    private val allowClick: Boolean,
    private val showRetry: Boolean,
    private val onClick: (String) -> Unit,
    private val onRetry: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie within candidates, or the list access throws.
        val candidate = candidates[index]
        // 候选状态：1 生成中，2 成功，3 失败
        val isSucceeded = candidate.status == 2
        // A selectedId that matches a candidate not yet succeeded does not highlight it.
        val isSelected = isSucceeded && candidate.itemId == selectedId
        val isDefaultSelected = candidate.itemId == defaultId
        // A default candidate counts as loading whatever its status. Because the when checks
        // isSucceeded first, a succeeded default candidate still shows its image.
        val isLoading =
            candidate.status == 1
                    || isDefaultSelected
        val contentDescription = stringResource(
            if (candidate.status == 3) R.string.common_retry else R.string.creation_generation_candidate
        )
        // For example, with allowClick true, a status 3 candidate is clickable only when showRetry
        // is true. A status 2 candidate whose id equals defaultId stays disabled.
        val canClick = allowClick
                && (isSucceeded
                || (candidate.status == 3 && showRetry))
                && !isDefaultSelected
        val asset = CreationAssetImageData(
            candidate.thumbnailPatternsUrl,
            candidate.thumbnailPatternsUri,
            candidate.patternsUrl,
            candidate.patternsUri,
            candidate.updatedAt,
        )
        Box(
            modifier = Modifier
                .size(50.dp)
                .drawWithContent(remember(isSelected) { HighlightBorderDrawer(isSelected) })
                .clickable(
                    enabled = canClick,
                    onClick = remember(isSucceeded, onClick, candidate, onRetry) {
                        // The remember keys include both callbacks and the candidate, so a new
                        // action is built whenever any of them changes.
                        CandidateClickAction(isSucceeded, onClick, candidate, onRetry)
                    },
                )
                .semantics(
                    mergeDescendants = false,
                    properties = remember(contentDescription, isSelected) {
                        ContentDescriptionSemantics(contentDescription, isSelected)
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFF0F1F3)),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    isSucceeded -> CreationAssetImage(
                        asset,
                        null,
                        Modifier.fillMaxSize(),
                        ContentScale.Crop,
                    )

                    // Reached for status 1, or for a default candidate that has not succeeded.
                    isLoading -> GenerationCandidateLoading()

                    // A failed, non-default candidate shows its image under a dark overlay with
                    // the retry icon. Any other status leaves only the grey background.
                    candidate.status == 3 -> {
                        CreationAssetImage(
                            asset,
                            null,
                            Modifier.fillMaxSize(),
                            ContentScale.Crop,
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color(0xB30A0909)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_generation_retry),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.White,
                            )
                        }
                    }

                    else -> Unit
                }
            }
        }
    }
}
