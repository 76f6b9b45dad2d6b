@file:JvmName("JavaCompose")

package ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
// Compose calls for the Compose-compiler output written in Java: the library functions that take
// Dp, Color or TextUnit have mangled JVM names that Java cannot call, so these take plain numbers
// (dp and sp as Float, a colour as its packed Color value) and make the call.

fun heightDp(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

fun widthDp(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)

fun sizeDp(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

fun paddingDp(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
    modifier.padding(horizontal.dp, vertical.dp)

fun paddingValuesDp(start: Float, top: Float, end: Float, bottom: Float): PaddingValues =
    PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

fun roundedCornerShapeDp(size: Float): Shape = RoundedCornerShape(size.dp)

fun spacedByDp(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

/** Offset.Zero, boxed for a MutableState. */
@JvmField
val ZeroOffset: Any = Offset.Zero

/** Whether the rect contains the offset given by its packed value. */
fun rectContains(rect: Rect, offset: Long): Boolean = rect.contains(Offset(offset))

@JvmField
val NumberKeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

/** The bottom inset of the navigation bars, in dp. */
@Composable
fun navigationBarsBottomDp(): Float =
    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding().value

/** Text; a font size or line height of 0 leaves the style's own. */
@Composable
fun TextLine(text: String, color: Long, fontSizeSp: Float, fontWeight: FontWeight?, lineHeightSp: Float) {
    Text(
        text,
        color = Color(color.toULong()),
        fontSize = if (fontSizeSp > 0f) fontSizeSp.sp else TextUnit.Unspecified,
        fontWeight = fontWeight,
        lineHeight = if (lineHeightSp > 0f) lineHeightSp.sp else TextUnit.Unspecified,
    )
}

/** An icon drawn in the painter's own colours. */
@Composable
fun UntintedIcon(painter: Painter, contentDescription: String?, modifier: Modifier) {
    Icon(painter, contentDescription, modifier, tint = Color.Unspecified)
}

@Composable
fun SurfaceOf(shape: Shape, color: Long, content: @Composable () -> Unit) {
    Surface(shape = shape, color = Color(color.toULong()), content = content)
}

@Composable
fun VerticalStaggeredGrid(
    columns: StaggeredGridCells,
    state: LazyStaggeredGridState,
    contentPadding: PaddingValues,
    verticalItemSpacingDp: Float,
    horizontalArrangement: Arrangement.Horizontal,
    content: LazyStaggeredGridScope.() -> Unit,
) {
    LazyVerticalStaggeredGrid(
        columns = columns,
        state = state,
        contentPadding = contentPadding,
        verticalItemSpacing = verticalItemSpacingDp.dp,
        horizontalArrangement = horizontalArrangement,
        content = content,
    )
}

/** The packed value of Color.Unspecified: an icon tinted with it keeps its own colors. */
@JvmField
val UnspecifiedColor: Long = Color.Unspecified.value.toLong()

@Composable
fun PlainText(text: String) = Text(text)

@Composable
fun TextSp(text: String, fontSizeSp: Float) = Text(text, fontSize = fontSizeSp.sp)

@Composable
fun TintedIcon(painter: Painter, contentDescription: String?, modifier: Modifier, tint: Long) =
    Icon(painter, contentDescription, modifier, Color(tint.toULong()))

/** The warehouse close button: an 18 dp close icon centred in a 28 dp light grey circle. */
@Composable
fun WarehouseCloseButton() {
    Box(
        Modifier.size(28.dp).background(Color(0xFFF3F4F6), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painterResource(R.drawable.ic_warehouse_close),
            stringResource(R.string.bean_warehouse_cancel),
            Modifier.size(18.dp),
            tint = Color.Unspecified,
        )
    }
}

/** Blocking loading overlay: a white 36 dp circular progress indicator centred in a 100 dp box. */
@Composable
fun BlockingLoadingIndicator() {
    Box(Modifier.size(100.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(36.dp), color = Color.White, strokeWidth = 3.dp)
    }
}
