/*
 * Builds a BoxWithConstraints content lambda that loads a post's cover image, sized to the box's
 * pixel constraints and cropped to fill it. A loaded flag, reset whenever the URL changes,
 * switches the background from the placeholder colour to white once the image succeeds and back on
 * error.
 */
package community.feed.card

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.size.Scale
import community.model.PostSummary
import image.request.ImageRequestFactory

/**
 * 社区帖子卡片图片组件，作为 BoxWithConstraints 的内容使用。
 */
internal fun CommunityPostImage(
    post: PostSummary,
): @Composable BoxWithConstraintsScope.() -> Unit = {
    val context = LocalContext.current
    val maxWidth = constraints.maxWidth
    val maxHeight = constraints.maxHeight
    val cover = post.cover
    val url = cover.url
    // 图片加载成功后背景切换为白色
    val loaded = remember(url) { mutableStateOf(false) }
    val request: ImageRequest = remember(context, url, maxWidth, maxHeight) {
        // Rebuilt only when the context, the URL or either bound changes, so a recomposition with
        // the same inputs reuses the same request object.
        ImageRequestFactory.createImageRequest(
            context,
            url,
            maxWidth,
            maxHeight,
            Scale.FILL,
            true
        )
    }
    AsyncImage(
        model = request,
        contentDescription = post.title,
        modifier = Modifier
            .fillMaxSize()
            .background(if (loaded.value) Color.White else AvatarPlaceholderColor),
        onSuccess = { loaded.value = true },
        onError = { loaded.value = false },
        contentScale = ContentScale.Crop,
    )
}
