@file:JvmName("JavaComposeCalls")

package androidx.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

// Compose calls for the decompiled Java lambdas of androidx/**: Java cannot name the library
// functions whose JVM names carry '-' (value-class parameters such as Color, Dp and TextUnit).
// Colors arrive as their packed Color value, sizes as dp or sp numbers.

/** The packed value of Color.Unspecified: an icon tinted with it keeps its own colors. */
@JvmField
val UnspecifiedColor: Long = Color.Unspecified.value.toLong()

fun sizeDp(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

fun heightDp(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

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
