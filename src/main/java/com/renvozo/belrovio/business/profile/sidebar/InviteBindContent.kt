/*
 * Draws one lazy-list item that lets the user bind an inviter: a white rounded card with a title,
 * then either the inviter already bound or a form for entering a code. A non-null
 * inviteInfo.boundInviter shows an InviterCard with that inviter's name, avatar, reward points and
 * bind time. Otherwise the item shows a hint, an InviteCodeInput tied to codeState, and a
 * full-width button that runs a BindInviteAction. The MutableStates come from the caller and are
 * shared with that action, so the item keeps nothing of its own beyond remembered callbacks.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.internal.ComposableBuilder
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.library.mtsubxml.api.VipApiTask
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.CoroutineScope
import dravozo.SidebarInviteCenterInfo

/**
 * All inputs arrive as constructor fields, so the caller owns codeState, agreedState and
 * submittingState and this item only reads or writes them.
 */
class InviteBindContent(
    val inviteInfo: SidebarInviteCenterInfo,
    val onCodeChange: (Any?) -> Unit,
    val codeState: MutableState<String>,
    val scope: CoroutineScope,
    val repository: SidebarRepository,
    val phone: String,
    val verifyCode: String,
    val agreedState: MutableState<Boolean>,
    val submittingState: MutableState<Boolean>
) : Function3<LazyItemScope, Composer, Int, Unit> {
    @Composable
    override fun invoke(
        p1: LazyItemScope,
        p2: Composer,
        p3: Int
    ) {
        // The body runs unless the change bits in p3 report unchanged inputs and skipping is
        // allowed; in that case the else branch skips to the group end and the earlier output is
        // kept.
        if (p2.shouldExecute(p3 and 0x11 != 16, p3 and 1)) {
            // The trace start here and the end after the Column sit behind the same
            // isTraceInProgress check, so they are emitted as a pair or not at all.
            if (isTraceInProgress()) {
                traceEventStart(
                    802944718,
                    p3,
                    -1,
                    "com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SidebarScreens.kt:402)"
                )
            }
            // Read once so the whole item decides on one value; when it is non-null no code input
            // or bind button is drawn.
            val inviter = inviteInfo.boundInviter
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color.White)
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.sidebar_invite_bind_title),
                    color = titleColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 18.sp
                )
                if (inviter != null) {
                    // Each branch opens a replace group with its own key and closes it before
                    // leaving, so going from unbound to bound swaps the whole subtree instead of
                    // reusing the other branch's slots.
                    p2.startReplaceGroup(-1224819789)
                    Spacer(modifier = Modifier.height(16.dp))
                    InviterCard(
                        profileName = stringResource(
                            R.string.sidebar_invite_bound,
                            inviter.nickname
                        ),
                        profileImage = inviter.avatarUrl,
                        rewardPoints = inviter.rewardPoints,
                        bindTime = inviter.createdAt,
                        onCopy = remember(
                            onCodeChange,
                            inviter
                        ) {
                            // Remembered on onCodeChange and inviter, so a new VipApiTask is built
                            // only when one of them changes.
                            VipApiTask(
                                2,
                                onCodeChange,
                                inviter
                            )
                        }
                    )
                    p2.endReplaceGroup()
                } else {
                    p2.startReplaceGroup(-1224206919)
                    LaunchedEffect(inviteInfo.inviteCode) {
                    }
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        text = stringResource(R.string.sidebar_invite_bind_hint),
                        color = Color(4284900966L),
                        fontSize = 13.sp,
                        lineHeight = 20.sp
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    // The field shows codeState, and its change callback writes straight back into
                    // it; that write recomposes this item, which then recomputes bindDisabled.
                    InviteCodeInput(
                        value = codeState.value,
                        onValueChange = remember(codeState) {
                            { value: String -> codeState.value = value }
                        }
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The button is disabled while the code is blank or a bind request is running
                    val bindDisabled = codeState.value.isBlank() || agreedState.value
                    // The disabled colors keep the label white, so only the container fill shows
                    // that the button is blocked.
                    val bindButtonColors = ButtonDefaults.buttonColors(
                        containerColor = ReadFlushDelayMillis,
                        contentColor = Color.White,
                        disabledContainerColor = Color(4290367487L),
                        disabledContentColor = Color.White
                    )
                    // enabled is the inverse of bindDisabled; for example, an input of three
                    // spaces counts as blank, so the button stays disabled whatever agreedState
                    // holds.
                    Button(
                        onClick = remember(
                            codeState,
                            scope,
                            repository,
                            phone,
                            verifyCode
                        ) {
                            // Built again only when codeState, scope, repository, phone or
                            // verifyCode changes; the same action also receives agreedState and
                            // submittingState.
                            BindInviteAction(
                                scope,
                                codeState,
                                agreedState,
                                repository,
                                phone,
                                verifyCode,
                                submittingState
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp),
                        enabled = !bindDisabled,
                        shape = RoundedCornerShape(10.dp),
                        colors = bindButtonColors,
                        content = rememberComposableLambda(
                            834733188,
                            true,
                            ComposableBuilder(agreedState, 1)
                        ) as @Composable RowScope.() -> Unit
                    )
                    // Closes the unbound branch's group before the Column's content ends, keeping
                    // the group nesting balanced.
                    p2.endReplaceGroup()
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The skipped path emits nothing new and leaves the earlier output in place.
            p2.skipToGroupEnd()
        }
    }
}
