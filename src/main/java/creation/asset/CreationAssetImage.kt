/*
 * Renders a creation's preview image and a loading skeleton for staggered cards.
 * CreationAssetImage measures its box first, then builds a Coil request sized to that box and
 * keyed by the preview URI and version, over a gray background. A loading icon shows when the URL
 * is blank or the load fails, and hides once it succeeds. CreationStaggeredCardSkeleton draws gray
 * blocks for the image, the title lines, an optional identity row and a footer bar.
 */
package creation.asset

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import coil3.size.Scale
import com.renvozo.belrovio.R

/**
 * Shared gray for the image background and every skeleton block.
 */
internal val placeholderColor = Color(0xFFD9D9D9)

@Composable
fun CreationAssetImage(
    data: CreationAssetImageData,
    contentDescription: String?,
    modifier: Modifier,
    contentScale: ContentScale
) {
    val context = LocalContext.current
    val previewUri = data.previewUri
    val version = data.version
    // Cache key changes with the asset version so updated images are not served from cache
    val cacheKey = remember(previewUri, version) {
        "creation-asset:$previewUri:${version.orEmpty()}"
    }
    // Starts at zero until onSizeChanged reports the laid-out size; while it is zero no request is
    // built.
    var size by remember { mutableStateOf(IntSize.Zero) }
    val previewUrl = data.previewUrl
    // Resets whenever the URL or cache key changes. It starts true only for a blank URL, so no
    // icon shows while a real load is in flight.
    var showPlaceholder by remember(previewUrl, cacheKey) {
        mutableStateOf(previewUrl.isBlank())
    }
    // Size is a key, so each new layout size rebuilds the request and reloads at that size.
    val imageRequest = remember(context, previewUrl, cacheKey, size, contentScale) {
        // With no request, AsyncImage is skipped and only the gray background, plus the icon for a
        // blank URL, is visible.
        if (previewUrl.isBlank() || size == IntSize.Zero) {
            null
        } else {
            ImageRequest.Builder(context)
                .data(previewUrl)
                .size(size.width, size.height)
                .scale(if (contentScale == ContentScale.Fit) Scale.FIT else Scale.FILL)
                .precision(Precision.INEXACT)
                .memoryCacheKey(cacheKey)
                .diskCacheKey(cacheKey)
                .crossfade(150)
                .build()
        }
    }

    Box(
        modifier = modifier
            .onSizeChanged { size = it }
            .background(placeholderColor),
        contentAlignment = Alignment.Center
    ) {
        if (imageRequest != null) {
            AsyncImage(
                model = imageRequest,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                onSuccess = { showPlaceholder = false },
                onError = { showPlaceholder = true },
                contentScale = contentScale
            )
        }

        // Declared after the image, so the icon draws on top of it, centered by the Box.
        if (showPlaceholder) {
            Image(
                painter = painterResource(R.drawable.ic_ai_decompose_loading),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(0.22f),
                alpha = 0.55f
            )
        }
    }
}

/**
 * With a null ratio the image block uses a fixed 182dp height instead of an aspect ratio.
 */
@Composable
fun CreationStaggeredCardSkeleton(
    showIdentity: Boolean,
    titleTwoLines: Boolean,
    ratio: Float?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (ratio != null) {
                        Modifier.aspectRatio(ratio)
                    } else {
                        Modifier.height(182.dp)
                    }
                )
                .background(placeholderColor)
        )
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val titleLineCount = if (titleTwoLines) 2 else 1
            for (index in 0 until titleLineCount) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth(if (index == 0) 0.72f else 0.52f)
                        .height(12.dp)
                        .background(placeholderColor, RoundedCornerShape(3.dp))
                )
                // The 8dp gap goes only between the two lines, never after the last one.
                if (index == 0 && titleTwoLines) {
                    Spacer(Modifier.height(8.dp))
                }
            }
            Spacer(Modifier.height(6.dp))
            // Avatar circle plus a name bar at 42% width, followed by a 4dp gap before the footer
            // bar.
            if (showIdentity) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.size(18.dp).background(placeholderColor, CircleShape))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.42f)
                            .height(9.dp)
                            .background(placeholderColor, RoundedCornerShape(3.dp))
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.48f)
                    .height(9.dp)
                    .background(placeholderColor, RoundedCornerShape(3.dp))
            )
        }
    }
}
