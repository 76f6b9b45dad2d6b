package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlin.math.max

/** The decompose flow's shared controls and alignment helpers (its panes call into this facade). */

/** Size of the crop handles, in dp. */
@JvmField
val IconSize: Float = 24f

/** Text color of the alignment pane's values, as a packed Compose color. */
@JvmField
val DarkBlueColor: Long = Color(0xFF1F2A44).value.toLong()

private val softBackground = Color(0xFFE8ECF6)

/** The larger of the horizontal and vertical distance between two points. */
@JvmName("maxComponentDistance")
fun maxComponentDistance(a: Offset, b: Offset): Float = max(abs(a.x - b.x), abs(a.y - b.y))

@JvmName("setOffset")
fun MutableState<Offset>.setOffset(offset: Offset) {
    value = offset
}

/**
 * The pan of a [fittedScale]-fitted image of [imageWidth] × [imageHeight] zoomed by [zoom], kept so
 * that the image's edges stay within [inset] of the [viewWidth] × [viewHeight] viewport's; an image
 * smaller than the viewport stays centred.
 */
internal fun clampedOffset(
    imageWidth: Int,
    fittedScale: Float,
    imageHeight: Int,
    viewWidth: Float,
    inset: Float,
    viewHeight: Float,
    pan: Offset,
    zoom: Float,
): Offset {
    val maxX = max(0f, (imageWidth * fittedScale * zoom - (viewWidth - inset * 2f)) / 2f)
    val maxY = max(0f, (imageHeight * fittedScale * zoom - (viewHeight - inset * 2f)) / 2f)
    return Offset(pan.x.coerceIn(-maxX, maxX), pan.y.coerceIn(-maxY, maxY))
}

/** The crosshair [icon] centred on [point]. */
@Composable
internal fun CrosshairMarker(icon: Int, point: Offset) {
    val inset = with(LocalDensity.current) { 12.dp.toPx() }
    Image(painterResource(icon), null, Modifier.offset(InsetOffset(point.packedValue, inset)).size(24.dp))
}

/** A small white pill over the canvas with an [icon] of [iconSize] and its [text]. */
@Composable
internal fun CanvasActionButton(icon: Int, text: String, iconSize: Dp, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(icon), null, Modifier.size(iconSize))
        Text(text = text, color = Color(DarkBlueColor.toULong()), fontSize = 12.sp, modifier = Modifier.padding(start = 4.dp))
    }
}

/**
 * The alignment origin is the calibration cell ([column], [row]) of [grid]; null when the grid has
 * no cells or the calibration cell lies outside it.
 */
internal fun resolveAlignment(grid: ManualCropGridInfo, column: Int, row: Int): AlignmentParameters? {
    if (grid.cellSize <= 0.0 || column !in 0 until grid.columns || row !in 0 until grid.rows) return null
    return AlignmentParameters(
        originX = grid.originX + column * grid.cellSize,
        originY = grid.originY + row * grid.cellSize,
        cellSize = grid.cellSize,
    )
}

/**
 * Hands the new origin and cell size on to [onUpdate], with the cell kept between 1 and a fifth of
 * the image's short side and the origin inside the image.
 */
internal fun applyAlignment(
    imageSize: ProcessingImageSize,
    onUpdate: (Double, Double, Double) -> Unit,
    originX: Double,
    originY: Double,
    cellSize: Double,
    adjustment: AlignmentAdjustment,
) {
    val shortSide = minOf(imageSize.width, imageSize.height).toDouble()
    if (shortSide <= 0.0) return
    val cell = if (adjustment == AlignmentAdjustment.SIZE) cellSize.coerceIn(1.0, max(1.0, shortSide / 5)) else cellSize
    onUpdate(
        originX.coerceIn(0.0, imageSize.width.toDouble()),
        originY.coerceIn(0.0, imageSize.height.toDouble()),
        cell,
    )
}

/** Moves the calibration origin by ([dx], [dy]) image pixels and keeps the cell size. */
internal fun offsetAlignment(
    grid: ManualCropGridInfo,
    column: Int,
    row: Int,
    imageSize: ProcessingImageSize,
    onUpdate: (Double, Double, Double) -> Unit,
    dx: Double,
    dy: Double,
) {
    val parameters = resolveAlignment(grid, column, row) ?: return
    applyAlignment(imageSize, onUpdate, parameters.originX + dx, parameters.originY + dy, parameters.cellSize, AlignmentAdjustment.POSITION)
}

/** A round "+" or "−" control of the cell size; a disabled one is faded and ignores taps. */
@Composable
fun sizeControl(increase: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    val textColor = Color(DarkBlueColor.toULong())
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(if (enabled) softBackground else softBackground.copy(alpha = 0.4f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = if (increase) "+" else "−",
            color = if (enabled) textColor else textColor.copy(alpha = 0.3f),
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** A round arrow control that moves the alignment one step; [rotation] turns the arrow (0 is up). */
@Composable
fun arrowControl(rotation: Float, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(softBackground)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "▲", color = Color(DarkBlueColor.toULong()), fontSize = 16.sp, modifier = Modifier.rotate(rotation))
    }
}

/** A rounded, softly tinted text button. */
@Composable
fun softActionButton(text: String, onClick: () -> Unit, modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(softBackground)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = Color(DarkBlueColor.toULong()), fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/** The result pane's filled action button; a disabled one is faded and ignores taps. */
@Composable
fun ResultActionButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val background = Color(DarkBlueColor.toULong())
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(22.dp))
            .background(if (enabled) background else background.copy(alpha = 0.4f))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = text, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A softly tinted button with a label; a disabled one is faded and ignores taps. */
@Composable
fun LabeledButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    val textColor = Color(DarkBlueColor.toULong())
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (enabled) softBackground else softBackground.copy(alpha = 0.4f))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = label, color = if (enabled) textColor else textColor.copy(alpha = 0.3f), fontSize = 14.sp, fontWeight = FontWeight.Medium)
    }
}

/** The crop's grid lines. */

val OrangeColor: Color = Color(0xFFFF8A00)

/** The crop frame's border and handles. */

val BlueColor: Color = Color(0xFF2F6BFF)

/** Dims the image outside the crop. */

val OverlayColor: Color = Color(0x99000000)

/** The square of side 2 × [offset] centred on [point]. */
fun rectAround(offset: Float, point: Offset): Rect =
    Rect(point.x - offset, point.y - offset, point.x + offset, point.y + offset)
