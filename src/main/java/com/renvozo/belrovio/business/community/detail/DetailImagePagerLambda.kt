/*
 * Supplies the body of each page in an image pager. For the page index the pager passes in, it
 * looks up that image and builds a square, full-width box with a background color that can be
 * tapped. It fills the box with the page's image content. The image list, click callback, style
 * and title are captured at construction. Each invoke builds a composable lambda and runs it with
 * the caller's composer and change flags.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import community.model.PostImage

class DetailImagePagerLambda(
    val images: List<PostImage>,
    val onImageClick: Function1<*, *>,
    val imageStyle: PostImage,
    val postTitle: String,
) : (PagerScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        pagerScope: PagerScope,
        page: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The image is read with `images[imagePage]`, so the pager's page count must not exceed
        // the list size; an empty list or an out-of-range page throws. The click action is
        // remembered keyed on the callback and the page, so it is rebuilt only when either
        // changes. The box is clickable only when the image URL is not blank.
        val content: @Composable PagerScope.(Int) -> Unit = { imagePage ->
            val postImage = images[imagePage]
            val defaultAspectRatio = postImage.url.isNotBlank()
            val modifier2 =
                Modifier.Companion
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(disabledColor)
            val onClick = remember(onImageClick, imagePage) { IndexClickAction(onImageClick, imagePage) }
            val modifier3 =
                modifier2.clickable(
                    enabled = defaultAspectRatio,
                    onClick = onClick as () -> Unit,
                )
            val detailImagePagerContent =
                DetailImagePagerContent(
                    postImage,
                    imageStyle,
                    postTitle,
                    imagePage,
                )
            BoxWithConstraints(
                modifier = modifier3,
                content = detailImagePagerContent as @Composable BoxWithConstraintsScope.() -> Unit,
            )
        }
        // Runs the composable body with the composer and change flags handed in by the caller.
        content.uncheckedCast<(PagerScope, Int, Composer, Int) -> Unit>()(pagerScope, page, composer, changed)
    }
}
