/*
 * Builds a composable lambda with a BoxScope receiver, so the caller decides which Box hosts it.
 * From top to bottom, the layout shows the creation top bar and then a white rounded card that
 * takes all remaining height. Inside the card, an image preview grows to fill whatever the points
 * row and confirm button leave. No state is kept here: every value comes in as a parameter, and
 * confirming only calls onConfirm.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.foundation.ui.PointsBalanceChip
import creation.asset.CreationFlowTopBar

/**
 * Content of the creation flow background on the confirmation step:
 * top bar, image preview, points balance and the confirm button.
 */
fun generationConfirmationContent(
        quickGenerateIcon: () -> Unit,
        isBusy: Boolean,
        onConfirm: () -> Unit,
        imageItem: AlbumAsset,
        pendingCreation: Long?,
        creationTime: Long?,
        showHint: Boolean,
): @Composable BoxScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // quickGenerateIcon is passed as the top bar's icon action.
            CreationFlowTopBar(
                title = stringResource(R.string.main_quick_generate),icon=quickGenerateIcon,
            )
            // weight(1f) gives the card all the height left under the top bar. The navigation bar
            // padding comes before the clip and background, so the white card stops above the
            // navigation bar.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp)
                    .navigationBarsPadding()
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color.White),
            ) {
                Column(modifier = Modifier.fillMaxSize()) {
                    // This second weight(1f) gives the preview the card's height left after the
                    // spacers, points row and button, so the preview is what shrinks on small
                    // screens.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .padding(horizontal = 15.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // ContentScale.Fit keeps the whole image visible at its aspect ratio,
                        // leaving blank bands instead of cropping.
                        AsyncImage(
                            model = imageItem.uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(4.dp)),
                            contentScale = ContentScale.Fit,
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The chip shows the pendingCreation value as the available points, and
                        // that value may be null.
                        PointsBalanceChip(availablePoints = pendingCreation, iconSize = 16.dp)
                    }
                    androidx.compose.ui.text.t.b(10f, Modifier, currentComposer, 6)
                    // The button is disabled while isBusy is true, so repeated taps cannot fire
                    // onConfirm again during ongoing work.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 11.dp)
                            .height(50.dp),
                        enabled = !isBusy,
                        shape = RoundedCornerShape(15.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFF0099FF),
                        ),
                    ) {
                        // showHint is passed in as the button content's pendingCreation flag, next
                        // to the creation time.
                        ConfirmButtonContent(
                            creationTime = creationTime,
                            pendingCreation = showHint,
                        )
                    }
                    // Bottom gap between the button and the card's lower edge.
                    Spacer(modifier = Modifier.height(10.dp))
                }
            }
        }
}
