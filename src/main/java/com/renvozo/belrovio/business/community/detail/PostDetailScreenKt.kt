package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.model.ContentDeclarationType
import community.model.ContentDeclaration
import community.model.PostImage
import app.toast.ToastHelper

private val pageCountLimit: Int = 0

private val dividerColor = Color(0x1A000000)

private val YS_POST_DETAIL_COLOR_ACCENT = Color(0xFF73C5FF)

private val YS_POST_DETAIL_COLOR_BG = Color(0xFFF6F6F6)

private val postDetailColorBorder = Color(0xFFEEEEEE)

private val fitCoverColor = Color(0xFF757575)

private val postDetailColorOutline = Color(0xFF0080FF)

private val disabledColor = Color.White

private val declarationTextColor = Color(0xFFBEBEBE)

private val accentColor2 = Color(0xFFFF5A5F)

private val postDetailColorOnSurface = Color(0xFFFFCC00)

private val errorColor = Color(0xFFF7F8FA)

@Composable
fun CommunityPostShareFeedback(
    message: String,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the message, so the toast shows once per distinct message. onDismiss runs right
    // after, letting the caller clear it.
    LaunchedEffect(message) {
        ToastHelper.show(message)
        onDismiss()
    }
}

@Composable
fun ContentDeclarationLabel(item: ContentDeclaration?, modifierMergeWith: Modifier) {
    // A missing declaration renders nothing.
    if (item == null) return
    // A null or blank source becomes an empty string; otherwise it is trimmed and gets exactly one
    // leading "@", so " abc " shows as "@abc" and "@abc" stays as it is.
    val sourceName = item.sourceName
        ?.trim()
        .orEmpty()
        .let { source -> if (source.isNotEmpty() && !source.startsWith("@")) "@$source" else source }
    // This is a when expression over the enum, so a new declaration type will not compile until it
    // gets a label here.
    val labelResId = when (item.type) {
        ContentDeclarationType.ORIGINAL -> R.string.detail_declaration_original
        ContentDeclarationType.DERIVATIVE -> R.string.detail_declaration_derivative
        ContentDeclarationType.REPOST -> R.string.detail_declaration_repost
    }
    // Only derivative and repost labels format the source name into the string; the original label
    // takes no argument.
    val label = if (item.type == ContentDeclarationType.DERIVATIVE ||
        item.type == ContentDeclarationType.REPOST
    ) {
        stringResource(labelResId, sourceName)
    } else {
        stringResource(labelResId)
    }
    Row(
        modifier = modifierMergeWith,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Unspecified tint draws the icon in its own colours instead of the current content
        // colour.
        Icon(
            painter = painterResource(R.drawable.ic_detail_info),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        // The weight gives the label the width left after the icon, so long text is ellipsized on
        // a single line.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = declarationTextColor,
            fontSize = 12.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun DetailImagePager(
    images: List<PostImage>,
    coverImage: PostImage,
    postId: String,
    onTagClick: (Int) -> Unit,
) {
    // The lambda reads the list size on each query, so the pager follows changes to images.
    val pagerState = rememberPagerState(pageCount = { images.size })
    Column(
        Modifier.fillMaxWidth().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(44.dp))
        // Keeps one page composed on each side of the visible one, so neighbours are ready when
        // swiping.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            beyondViewportPageCount = 1,
        ) { page ->
            DetailImagePage(
                images = images,
                page = page,
                coverImage = coverImage,
                postId = postId,
                onTagClick = onTagClick,
            )
        }
        // Dots appear only for two or more images; the current page's dot uses the outline colour.
        if (images.size > 1) {
            // Page indicator dots
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(images.size) { index ->
                    Box(
                        modifier = Modifier.size(5.dp)
                            .clip(CircleShape)
                            .background(
                                if (pagerState.currentPage == index) postDetailColorOutline else Color(0xFFD9D9D9),
                            ),
                    )
                }
            }
        }
    }
}
