/*
 * Renders one page of a horizontal banner pager. The pager calls this object with a page index,
 * which picks a Banner from the list and shows it as a cropped full-size image with a dark bottom
 * gradient, an icon and a one-line title. A tap passes the banner's target URI to the click
 * callback. Banners with no target get no click handling at all.
 */
package com.renvozo.belrovio.business.community.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.NewAppTheme
import community.model.Banner

class BannerPageContent(
    private val bannerItems: List<Banner>,
    private val onBannerClick: (String) -> Unit
) : @Composable (PagerScope, Int) -> Unit {
    
    @Composable
    override fun invoke(
        scope: PagerScope,
        page: Int
    ) {
        // The page index is used directly on the list, so the pager's page count must not exceed
        // bannerItems.size; asking for page 3 of a three-item list would throw
        // IndexOutOfBoundsException.
        val banner = this@BannerPageContent.bannerItems[page]
        // This is copied into a local val so the null check below smart-casts it to String inside
        // the click lambda.
        val targetUri = banner.targetUri
        val cardModifier = Modifier.let { baseModifier ->
            if (targetUri == null) {
                baseModifier
            } else {
                baseModifier.clickable { this@BannerPageContent.onBannerClick.invoke(targetUri) }
            }
        }
        // Clip comes before the background and the click modifier, so both the muted fill and the
        // press ripple stay inside the small rounded shape.
        Box(
            modifier = Modifier.fillMaxSize().clip(shape = NewAppTheme.shapes.small).background(color = communityMutedSurfaceColor)
                .then(cardModifier),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = banner.imageUrl,
                contentDescription = banner.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // A 50dp scrim fades from transparent to 55% black along the bottom edge, drawn over
            // the image so the white title stays readable on light pictures.
            Box(
                modifier = Modifier.fillMaxWidth().height(50.dp).align(Alignment.BottomCenter).background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.55f)
                        )
                    )
                )
            )
            Row(
                modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Tint Unspecified keeps the drawable's own colours instead of recolouring it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_community_banner_volume),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = androidx.compose.ui.graphics.Color.Unspecified
                )
                // A null title shows as empty text, and long titles are cut to one line with an
                // ellipsis.
                Text(
                    text = banner.title ?: "",
                    color = NewAppTheme.colors.contentWhite,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
    
}
