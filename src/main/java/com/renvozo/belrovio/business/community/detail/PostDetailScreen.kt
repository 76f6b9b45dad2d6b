package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.size.Scale
import com.renvozo.belrovio.foundation.style.NewAppTheme
import image.request.ImageRequestFactory
import java.text.NumberFormat

/**
 * When selected, the icon switches to activeIconRes and is tinted with activeColor.
 */
@Composable
fun DetailMetric(
    iconRes: Int,
    activeIconRes: Int,
    activeColor: Color,
    count: Long,
    selected: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
) {
    val colorScheme = NewAppTheme.colors
    Row(
        modifier = Modifier
            .height(48.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = if (selected) activeIconRes else iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
            tint = if (selected) activeColor else Color.Unspecified,
        )
        Text(
            text = NumberFormat.getIntegerInstance().format(count),
            color = colorScheme.contentSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

@Composable
fun FitCoverImage(
    url: String,
    contentDescription: String,
    width: Int,
    height: Int,
    crossfade: Boolean,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // Keyed on every input of the request, so recomposition reuses the same request, and only a
    // changed url, size, crossfade or context starts a new load.
    val imageRequest = remember(context, url, width, height, crossfade) {
        ImageRequestFactory.createImageRequest(
            context = context,
            url = url,
            width = width,
            height = height,
            scale = Scale.FIT,
            crossfade = crossfade,
        )
    }
    // onClick runs once the image has loaded, onLongClick when loading fails.
    val imagePainter = rememberAsyncImagePainter(
        model = imageRequest,
        onSuccess = { onClick() },
        onError = { onLongClick() },
        contentScale = ContentScale.Fit,
    )

    Image(
        painter = imagePainter,
        contentDescription = contentDescription,
        modifier = Modifier
            .fillMaxSize()
            .drawBehind {
                // Fill the frame until the image has loaded.
                if (imagePainter.state.value !is AsyncImagePainter.State.Success) {
                    // The check is "not Success", so this grey stays behind a loading, empty or
                    // failed image and stops only after a successful load.
                    drawRect(Color(0xFFF2F3F5))
                }
            },
        contentScale = ContentScale.Fit,
    )
}
