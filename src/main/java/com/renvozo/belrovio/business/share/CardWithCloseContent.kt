/*
 * Lays out a share card preview sized to fit the enclosing BoxWithConstraints, with a round close
 * button centered beneath it. The class holds the card and the close callback. It is invoked as a
 * composable with the caller's constraints scope, so the card size is recomputed from maxWidth and
 * maxHeight on each composition. The card keeps the 315:424 ratio and is never wider than 315dp.
 * The close button is a 48dp touch target around a 28dp translucent circle holding a 14dp white
 * icon.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

class CardWithCloseContent(
    private val card: CommunityShareCard,
    private val closeEnabled: Boolean,
    private val onClose: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // 卡片宽高比为 315:424
        val availableCardHeight = (scope.maxHeight - 64.dp).coerceAtLeast(0.dp) * 0.7429245f

        // Width is the smallest of three limits: the horizontal room after 16dp side margins, the
        // height-derived limit and 315dp. With maxWidth 360dp and maxHeight 700dp the candidates
        // are 328, ≈472.5 and 315, so 315 wins.
        val cardWidth = minOf(
            (scope.maxWidth - 32.dp).coerceAtLeast(0.dp),
            availableCardHeight,
            315.dp,
        )
        // Height is derived back from the width by 424/315, so the ratio holds whichever limit
        // won; 315dp wide gives about 424dp tall.
        val cardHeight = cardWidth * 1.3460318f

        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ShareCardPreview(
                blueprint = card,
                width = cardWidth,
                height = cardHeight
            )

            Box(
                modifier = Modifier
                    .padding(top = 14.dp)
                    .size(48.dp)
                    .clickable(enabled = !closeEnabled, onClick = onClose, role = Role.Button),
                contentAlignment = Alignment.Center,
            ) {
                // The 48dp outer box is the touch area, and this inner circle is only the visible
                // backdrop.
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .background(
                            color = Color(0x80D9D9D9),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_share_close),
                        contentDescription = stringResource(R.string.share_close_description),
                        modifier = Modifier.size(14.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
