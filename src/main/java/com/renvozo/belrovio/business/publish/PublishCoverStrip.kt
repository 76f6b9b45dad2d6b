/*
 * Shows a fixed-height horizontal strip of cover cards for a publish draft: an optional proof card
 * first, then one card per image, then an add card at the end. The strip keeps no list of its own.
 * Selecting, removing, reordering and adding all go out through callbacks, so nothing changes on
 * screen until the caller passes new images or a new selectedId. Each image card keeps its own
 * drag offset and builds accessibility move actions, and both report a move to onMove as one step
 * of -1 or +1. agreementAccepted turns the clickable parts and dragging on or off.
 */
package com.renvozo.belrovio.business.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import draft.PublishDraft
import kotlin.math.abs

/**
 * Item order is fixed: proof card (only when summary is non-null), the images in list order, then
 * the add card.
 */
@Composable
internal fun PublishCoverStrip(
    summary: PublishDraft?,
    images: List<AlbumAsset>,
    selectedId: Long?,
    agreementAccepted: Boolean,
    onAdd: () -> Unit,
    onSelectCover: (AlbumAsset) -> Unit,
    onRemove: (AlbumAsset) -> Unit,
    onMove: (AlbumAsset, Int) -> Unit,
) {
    LazyRow(
        modifier = Modifier.height(157.dp),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
    ) {
        // The string key "proof" can't clash with the Long mediaStoreId keys of the image items.
        if (summary != null) {
            item(key = "proof") {
                // The proof image is stored as a string, so it is parsed into a Uri here, and
                // effectType is formatted into its content description.
                PublishProofImageCard(
                    image = Uri.parse(summary.proofImage.uri),
                    description = stringResource(
                        R.string.publish_dot_proof_description,
                        summary.effectType,
                    ),
                )
            }
        }
        // LazyRow needs unique keys, so two images with the same mediaStoreId would fail at
        // layout. Keying by id also lets each card's remembered drag offset follow its image when
        // the list is reordered.
        itemsIndexed(
            items = images,
            key = { _, item -> item.mediaStoreId },
        ) { index, item ->
            val dragOffset = remember(item.mediaStoreId) { mutableFloatStateOf(0f) }
            // Both labels are resolved here because stringResource is composable and cannot be
            // called inside the action lambdas.
            val movePreviousLabel = stringResource(R.string.publish_move_cover_before)
            val moveNextLabel = stringResource(R.string.publish_move_cover_after)
            // The list is rebuilt on every composition from the current index. The first card gets
            // no "before" action and the last gets no "after" action. With three images, index 0
            // gets only "after", index 1 gets both, and index 2 gets only "before". A single image
            // gets neither.
            val moveActions = buildList {
                if (index > 0) {
                    add(
                        CustomAccessibilityAction(movePreviousLabel) {
                            onMove(item, -1)
                            // Returning true tells the accessibility service that the action was
                            // handled.
                            true
                        },
                    )
                }
                if (index < images.lastIndex) {
                    add(
                        CustomAccessibilityAction(moveNextLabel) {
                            onMove(item, 1)
                            true
                        },
                    )
                }
            }
            // Badge numbering starts at 2 whether or not the proof card is shown. The first image
            // is labelled 2, the second 3, and so on.
            PublishImageCard(
                image = item.uri,
                position = index + 2,
                selected = selectedId == item.mediaStoreId,
                enabled = agreementAccepted,
                onSelect = { onSelectCover(item) },
                onRemove = { onRemove(item) },
                modifier = Modifier
                    .semantics {
                        // The move actions are attached to the whole card, so accessibility
                        // services offer them next to its click actions.
                        customActions = moveActions
                    }
                    .pointerInput(agreementAccepted, item.mediaStoreId, images.size) {
                        // pointerInput restarts its block whenever one of its keys changes. When
                        // agreement is not accepted the block returns at once and no drag is
                        // detected. Including images.size restarts detection after the list grows
                        // or shrinks.
                        if (!agreementAccepted) return@pointerInput
                        // A long-press drag moves the cover one slot each time the horizontal offset passes the threshold.
                        detectDragGesturesAfterLongPress(
                            onDragStart = { dragOffset.floatValue = 0f },
                            onDragEnd = { dragOffset.floatValue = 0f },
                            onDragCancel = { dragOffset.floatValue = 0f },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                dragOffset.floatValue += dragAmount.x

                                val threshold = 61.dp.toPx()
                                if (abs(dragOffset.floatValue) >= threshold) {
                                    // The offset is reset after each step, so one long drag can
                                    // move the card several slots. With a 61dp threshold, dragging
                                    // right by 130dp fires +1 at 61dp and +1 again at 122dp,
                                    // leaving 8dp, which is cleared when the drag ends.
                                    val direction = if (dragOffset.floatValue > 0) 1 else -1
                                    onMove(item, direction)
                                    dragOffset.floatValue = 0f
                                }
                            },
                        )
                    },
            )
        }
        // The add card is always last. Its width of 116 matches the image card width, so every
        // card in the strip is the same size.
        item(key = "add-cover") {
            AddCoverCard(
                width = 116,
                enabled = agreementAccepted,
                onClick = onAdd,
            )
        }
    }
}

/**
 * A dashed-free placeholder card: when enabled is false, clickable ignores taps, but the card
 * still draws with the same look.
 */
@Composable
internal fun AddCoverCard(
    width: Int,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .width(width.dp)
            .height(157.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFF7F8FA))
            .clickable(enabled = enabled, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no content description because the text below it already labels the card.
        Icon(
            painter = painterResource(R.drawable.ic_publish_add),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified,
        )
        Text(
            text = stringResource(R.string.publish_upload_cover),
            color = Color(0xFF8B8B8B),
            fontSize = 12.sp,
        )
    }
}

/**
 * The image is handed straight to Coil as the model, so any type Coil can load works here.
 * Children of the Box are drawn in order, so the badge and the remove button sit on top of the
 * content column.
 */
@Composable
internal fun PublishImageCard(
    image: Any,
    position: Int,
    selected: Boolean,
    enabled: Boolean,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
    onRemove: (() -> Unit)? = null,
) {
    Box(
        modifier = modifier.size(116.dp, 157.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFF7F8FA))
                .border(
                    width = 1.dp,
                    color = if (selected) Color(0xFF48B5FD) else Color(0xFFD3D3D3),
                    shape = RoundedCornerShape(10.dp),
                )
                .padding(start = 6.dp, top = 20.dp, end = 6.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AsyncImage(
                model = image,
                contentDescription = stringResource(
                    R.string.publish_cover_position_description,
                    position,
                ),
                modifier = Modifier
                    .size(99.dp, 96.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
            )
            // Tapping the button only works when the card is enabled and not yet the cover, so
            // tapping the current cover does nothing. Background and text colours swap between the
            // two states.
            Box(
                modifier = Modifier
                    .width(99.dp)
                    .height(23.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(if (selected) Color(0xFFEDF5FE) else Color(0xFF73C5FF))
                    .clickable(enabled = enabled && !selected, onClick = onSelect),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(
                        if (selected) R.string.publish_current_cover else R.string.publish_set_cover,
                    ),
                    color = if (selected) Color(0xFF007BFF) else Color.White,
                    fontSize = 12.sp,
                    fontWeight = if (selected) FontWeight.Medium else FontWeight.SemiBold,
                    lineHeight = 18.sp,
                    textAlign = TextAlign.Center,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
            }
        }
        PositionBadge(
            position = position,
            selected = selected,
            modifier = Modifier.align(Alignment.TopStart),
        )
        // The remove button appears only when onRemove is given, since it defaults to null. Every
        // image card in the strip passes one.
        if (onRemove != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(21.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0x99454545))
                    .clickable(enabled = enabled, onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_publish_delete),
                    contentDescription = stringResource(R.string.publish_delete_cover),
                    modifier = Modifier.size(13.dp),
                    tint = Color.Unspecified,
                )
            }
        }
    }
}

/**
 * Only the top-start and bottom-end corners are rounded, so the badge fits into the card's rounded
 * top-left corner. The background is translucent either way, and its tint changes when the card is
 * selected.
 */
@Composable
internal fun PositionBadge(
    position: Int,
    selected: Boolean,
    modifier: Modifier,
) {
    Box(
        modifier = modifier
            .size(width = 21.dp, height = 20.dp)
            .clip(RoundedCornerShape(topStart = 8.dp, bottomEnd = 8.dp))
            .background(if (selected) Color(0xCC73C5FF) else Color(0x99454545)),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = position.toString(),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 20.sp,
        )
    }
}
