/*
 * Builds the full-screen share overlay: a dimmed backdrop column with the card preview and its
 * close button on top and the action row at the bottom. All callbacks and flags arrive through the
 * constructor. dismissEnabled and onDismiss feed both the backdrop click and the card's close
 * button, so the two dismiss the same way. The remaining arguments go unchanged to the options
 * content inside ShareActionPanel.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding

class CommunitySharePanelBody(
    private val dismissEnabled: Boolean,
    private val onDismiss: () -> Unit,
    private val card: CommunityShareCard,
    private val onShare: () -> Unit,
    private val onSave: () -> Unit,
    private val showOptions: Boolean,
    private val onClose: () -> Unit,
) {

    @Composable
    operator fun invoke() {
        // The 40% black backdrop fills the screen and is itself clickable. A tap outside the card
        // and the actions lands on onDismiss, under the same flag that gates the close button.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(enabled = !dismissEnabled, onClick = onDismiss),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Weight 1 gives this box all the height the action panel leaves, minus the status bar
            // and 20dp of padding above and below. CardWithCloseContent measures the card against
            // these constraints.
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .stableStatusBarsPadding()
                    .padding(horizontal = 0.dp, vertical = 20.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A new CardWithCloseContent is built on each composition and invoked with this
                // BoxWithConstraints scope as its argument.
                CardWithCloseContent(
                    card = card,
                    closeEnabled = dismissEnabled,
                    onClose = onDismiss,
                )(this)
            }

            // The panel sits below the weighted box, so it keeps its natural height and the card
            // area shrinks instead.
            ShareActionPanel(
                enabled = true,
                actions = {
                    // Copy link, save image, and delete for the post's author; all wait while busy.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                    ) {
                        // The option rows' compiled content: copy, download, and delete when shown.
                        CommunityShareOptionsContent(dismissEnabled, onShare, onSave, showOptions, onClose)
                            .uncheckedCast<@Composable () -> Unit>()()
                    }
                },
            )
        }
    }
}
