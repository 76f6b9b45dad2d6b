/*
 * Draws a horizontal strip with a scrollable row of generation candidate thumbnails followed by a
 * fixed-size regenerate button. The class holds all inputs, and invoking it inside a
 * BoxWithConstraints scope reads the available width to size the row. Clicks go out through two
 * callbacks: a thumbnail reports its candidate id, and the button reports null. The strip's
 * selected flag controls the button's colours, whether it can be clicked and whether the cost is
 * shown.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ui.PointsCoinIcon

/**
 * Holds no state of its own; the caller owns listState and must keep it across recompositions so
 * the row's scroll position survives them.
 */
internal class CandidateStripContent(
    private val hasPlaceholder: Boolean,
    private val placeholderLabel: String?,
    private val candidates: List<CreationCandidate>,
    private val selected: Boolean,
    private val listState: LazyListState,
    private val selectedKey: String?,
    private val enabled: Boolean,
    private val onCandidateClick: (String) -> Unit,
    private val onRegenerateClick: (String?) -> Unit,
) {
    /**
     * Called as strip(scope) from inside BoxWithConstraints, because the row width is capped
     * against scope.maxWidth.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val album_width = 50.dp
        val album_spacing = 5.dp
        val create_button_width = 108.dp
        val create_button_height = 56.dp
        val create_strip_handle_width = 6.dp
        // A placeholder with no label adds one slot to the width calculation, but no item is
        // emitted for it below, so it only widens the row.
        val item_count = candidates.size + if (hasPlaceholder && placeholderLabel == null) 1 else 0
        // For 3 slots this gives 50*3 + 5*2 = 160dp. With 0 slots the spacing count is clamped to
        // 0, so the width cannot go negative.
        val album_total_width = album_width * item_count +
            album_spacing * (item_count - 1).coerceAtLeast(0)
        // Worked example: 160 + 6 = 166dp. If maxWidth is 250dp, the cap is 250 - 108 - 5 = 137dp,
        // so the row is 137dp wide and scrolls. If maxWidth is under 113dp, the cap clamps to 0dp.
        val combined_width_with_handle = create_strip_handle_width + album_total_width
        // The candidate row never takes the space reserved for the regenerate button.
        val combined_width = combined_width_with_handle
            .coerceAtMost(
                (scope.maxWidth - create_button_width - album_spacing)
                    .coerceAtLeast(0.dp),
            )
        // The same colour is passed to the label and to the cost value, so both change together
        // with selection.
        val result_text = if (selected) Color(0xFF0099FF) else Color(0xFFB6B6B6)
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no slots, neither the row nor its trailing gap is emitted, and the button sits
            // at the start edge.
            if (item_count > 0) {
                LazyRow(
                    state = listState,
                    contentPadding = PaddingValues(
                        horizontal = 3.dp,
                        vertical = 0.dp,
                    ),
                    horizontalArrangement = Arrangement.spacedBy(album_spacing),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .width(combined_width)
                        .height(create_button_height),
                ) {
                    // Items are keyed by candidate id, so each thumbnail keeps its state when the
                    // list reorders. LazyRow rejects duplicate keys, so ids must be unique.
                    itemsIndexed(
                        items = candidates,
                        key = { _, item -> item.id },
                    ) { index, item ->
                        CreationCandidateThumbnail(
                            index = index,
                            item_id = item.id,
                            candidate_selected = item.id == selectedKey,
                            candidate_enabled = enabled,
                            candidate_status = item.status,
                            thumbnail_path = item.thumbnailPath,
                            thumbnail_url = item.thumbnailUrl,
                            credential_key = item.credentialKey,
                            placeholder_label = placeholderLabel,
                            strip_selected = selected,
                            onCandidateClick = onCandidateClick,
                            onRegenerateClick = onRegenerateClick,
                        )
                    }
                }
                // Matches the album_spacing already subtracted in the width cap, so the row plus
                // gap plus button fits within maxWidth.
                Spacer(modifier = Modifier.width(album_spacing))
            }
            // The button keeps its full 108dp width. It responds to clicks only while the strip is
            // selected, and passes null instead of a candidate id.
            Row(
                modifier = Modifier
                    .width(create_button_width)
                    .height(create_button_height)
                    .border(
                        width = 1.dp,
                        color = if (selected) Color(0x4D0099FF) else Color.White,
                        shape = RoundedCornerShape(15.dp),
                    )
                    .background(
                        shape = RoundedCornerShape(15.dp),
                        color = if (selected) Color.White else Color(0xFFF7F8FA),
                    )
                    .clickable(
                        enabled = selected,
                        onClick = { onRegenerateClick(null) },
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = stringResource(R.string.creation_regenerate),
                    color = result_text,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                )
                // The coin icon and cost appear only when selected, which widens the button's
                // centred content in that state.
                if (selected) {
                    Spacer(modifier = Modifier.width(album_spacing))
                    PointsCoinIcon(size = 19.dp)
                    GenerationCostValue(1L, false, result_text, 14, 1.dp)
                }
            }
        }
    }
}
