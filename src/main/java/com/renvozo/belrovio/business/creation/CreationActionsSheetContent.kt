/*
 * Renders the body of a bottom sheet that offers publish, rename and delete actions plus a close
 * button, and closes the sheet when any of them is tapped. The caller supplies two transition
 * states, two mutable flags and three callbacks, and Content must run inside an
 * AnimatedVisibilityScope because it is an extension on it. Every control is enabled only while
 * selectedIndex is false, and every tap handler sets it to true first, so once one control has
 * fired all of them are disabled. Each handler then sets both transition targets and isOpen to
 * false, and the three action handlers invoke their callback only after that.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Owns no state of its own: every flag it reads or writes is shared with the caller, which decides
 * when selectedIndex is reset to false so the sheet can be used again.
 */
internal class CreationActionsSheetContent(
    private val visibilityState: MutableTransitionState<Boolean>,
    private val expansionState: MutableTransitionState<Boolean>,
    private val selectedIndex: MutableState<Boolean>,
    private val isOpen: MutableState<Boolean>,
    private val onPublish: () -> Unit,
    private val onRename: () -> Unit,
    private val onDelete: () -> Unit,
) {
    /**
     * Lays out a fixed 54dp header followed by one centred row of three actions, all inside a
     * white panel with rounded top corners.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // The clip comes before the background so the white fill follows the 20dp top corners, and
        // navigationBarsPadding keeps the action row above the system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp
                    )
                )
                .background(Color.White)
                // Swallows taps so they do not reach the scrim behind the sheet
                .clickable {}
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title is centred vertically at the start and the close button at the end, both
            // aligned inside this fixed-height box.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.creation_more_actions),
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 20.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                    color = Color.Black,
                )
                // The touch target is 36dp while the icon inside is only 16dp, so taps slightly
                // off the icon still close the sheet.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp)
                        .size(36.dp)
                        .clickable(enabled = !selectedIndex.value) {
                            // Closes the sheet the same way the actions do but calls none of the
                            // callbacks.
                            selectedIndex.value = true
                            visibilityState.targetState = false
                            expansionState.targetState = false
                            isOpen.value = false
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Uses the platform cancel string as the accessibility label for the close
                    // icon.
                    Icon(
                        painter = painterResource(R.drawable.ic_publish_notice_close),
                        contentDescription = stringResource(android.R.string.cancel),
                        modifier = Modifier.size(16.dp),
                        tint = Color.Black
                    )
                }
            }
            // Keeps a 30dp gap between actions and centres the group horizontally, with 21dp of
            // space below it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 21.dp),
                horizontalArrangement = Arrangement.spacedBy(30.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                // The sheet starts closing before onPublish runs, so the callback executes after
                // the transition targets and isOpen are already false.
                CreationActionItem(
                    iconRes = R.drawable.ic_creation_action_publish,
                    label = stringResource(R.string.creation_publish_pattern),
                    onClick = {
                        selectedIndex.value = true
                        visibilityState.targetState = false
                        expansionState.targetState = false
                        isOpen.value = false
                        onPublish()
                    },
                    enabled = !selectedIndex.value,
                )
                // Follows the same close-then-callback order as publish, ending with onRename.
                CreationActionItem(
                    iconRes = R.drawable.ic_creation_action_rename,
                    label = stringResource(R.string.creation_rename_pattern),
                    onClick = {
                        selectedIndex.value = true
                        visibilityState.targetState = false
                        expansionState.targetState = false
                        isOpen.value = false
                        onRename()
                    },
                    enabled = !selectedIndex.value,
                )
                // Follows the same close-then-callback order, ending with onDelete.
                CreationActionItem(
                    iconRes = R.drawable.ic_creation_action_delete,
                    label = stringResource(R.string.creation_delete_pattern),
                    onClick = {
                        selectedIndex.value = true
                        visibilityState.targetState = false
                        expansionState.targetState = false
                        isOpen.value = false
                        onDelete()
                    },
                    enabled = !selectedIndex.value,
                )
            }
        }
    }
}
