/*
 * Draws a guide panel for creation: a fixed 506 dp white sheet with rounded top corners, artwork
 * stretched behind it, and a centred column with a gradient title, a subtitle and a confirm button
 * pinned to the bottom. The constructor holds every value the caller supplies, and the composable
 * invoke reads them, so an instance is called like a composable function. Only the button reports
 * back, through onButtonClick.
 */
package com.renvozo.belrovio.business.creation.guide

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * All fields are read-only vals, so a new title, offset or callback needs a new instance.
 */
class CreationGuideContent(
    val topOffset: Dp,
    val title: String,
    val subtitle: String,
    val buttonHorizontalPadding: Dp,
    val onButtonClick: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Remembered so the same source survives recomposition; with a null indication the
        // absorbed taps show no ripple.
        val interactionSource = remember {MutableInteractionSource()}
        // Clip comes before background, so the white fill and the artwork both follow the 20 dp
        // corners. Content taller than the fixed height is cut off.
        Box(
            // The empty click handler keeps taps on the sheet from reaching what lies behind it.
            modifier = Modifier.fillMaxWidth()
                .height(506.dp)
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(Color.White)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {}
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // FillBounds stretches the artwork to the full panel without keeping its aspect ratio.
            Image(
                painter = painterResource(R.drawable.creation_guide_artwork),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            // Bottom padding grows with topOffset: for topOffset 20 dp it is 3 + 20 = 23 dp, which
            // lifts the button by that much.
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(top = 26.dp, bottom = 3.dp + topOffset),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The gradient uses linearGradient's default start and end, running from the
                // text's top-left toward its bottom-right.
                Text(
                    text = title,
                    style = TextStyle(
                        brush = Brush.linearGradient(
                            listOf(
                                Color(0xFF39AAFF),
                                Color(0xFF6662FF)
                            )
                        ),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 25.sp
                    ),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(5.dp))
                Text(
                    text = subtitle,
                    color = Color(0xFF3C3C3C),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 17.sp
                )
                // Takes all the height left in the column, so the button stays at the bottom
                // however long the texts are.
                Spacer(Modifier.weight(1f))
                // Padding is applied after fillMaxWidth, so the button is the panel width minus
                // twice the padding: with 24 dp on a 360 dp panel it is 312 dp.
                Button(
                    onClick = onButtonClick,
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = buttonHorizontalPadding)
                        .height(50.dp),
                    shape = RoundedCornerShape(15.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF0099FF)
                    ),
                    content = {
                        Text(
                            text = stringResource(R.string.creation_guide_confirm),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                )
            }
        }
    }
}
