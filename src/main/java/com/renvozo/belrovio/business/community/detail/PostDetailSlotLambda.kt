/*
 * Dispatches on a kind code to one of four unrelated bodies, each reading its captured target and
 * its three call arguments in its own way. Kinds 0 to 2 treat the arguments as a composable scope,
 * a Composer and change flags. Kind 0 draws a post's image area as a list item, kind 1 draws a
 * single-line semibold label, and kind 2 shows the message center. Any other kind sends a
 * video-save result back to a web page through the target protocol. The kind fixes which casts the
 * target and arguments must survive, so a mismatched pairing fails with a ClassCastException.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.animation.core.StringOutlines
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.CommunityComposableLambda
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.business.main.MessageRoot
import com.renvozo.belrovio.business.main.navigation.NavigationContentLambda
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterScreen
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.profile.sidebar.navigation.toDestination
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.video.SaveVideoProtocol
import community.model.PostSummary
import dravozo.UserNotification

class PostDetailSlotLambda(
    val target: Any?,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ): Any =
        when (kind) {
            0 -> {
                // post may be null. It is still handed to the image box, and the count check below
                // falls back when it is null.
                val post = target as PostSummary?
                val itemContent: @Composable LazyItemScope.() -> Unit = {
                    Column(
                        modifier = Modifier.background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Spacer(modifier = Modifier.height(44.dp))
                        BoxWithConstraints(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(1f)
                                    .background(Color.White),
                            content = CommunityComposableLambda(post, 1) as @Composable BoxWithConstraintsScope.() -> Unit,
                        )
                        // The count falls back to 1 when post is null, so no gap is added. A post
                        // with 3 images gives 3 > 1 and gets a 15 dp gap under the image box; a
                        // post with exactly one image gets none.
                        if ((post?.imageCount ?: 1) > 1) {
                            Spacer(modifier = Modifier.height(15.dp))
                        }
                    }
                }
                // Runs the composable body with the composer and change flags handed in by the caller.
                itemContent.uncheckedCast<(LazyItemScope, Composer, Int) -> Unit>()(p1 as LazyItemScope, p2 as Composer, p3 as Int)
            }
            1 -> {
                // The target must be a non-null String here. The label is cut to one line whatever
                // its length.
                val name = target as String
                val buttonContent: @Composable RowScope.() -> Unit = {
                    Text(
                        text = name,
                        modifier = Modifier,
                        color = Color.Unspecified,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
                buttonContent.uncheckedCast<(RowScope, Composer, Int) -> Unit>()(p1 as RowScope, p2 as Composer, p3 as Int)
            }
            2 -> {
                // onOpenNotification calls onDone only when navigate returns true for the
                // destination built from the notification and its category. If navigation is
                // refused, the message center is not told it finished.
                val repository = target as SidebarCallbacks
                // Both callbacks are remembered keyed on `repository`, so they are recreated only
                // when that object changes. Read ids are re-read from readState on each
                // recomposition.
                val rootContent: @Composable (MessageRoot) -> Unit = {
                    val readState = repository.readState.notificationIds.value
                    val onClose = remember(repository) { NavigationContentLambda(repository, 1) }
                    val onOpenNotification = remember(repository) {
                        { category: NotificationCategory, notification: UserNotification, onDone: () -> Unit ->
                            if (repository.navigator.navigate(notification.toDestination(category))) onDone()
                        }
                    }
                    MessageCenterScreen(
                        repository.repository,
                        null,
                        onClose as (NotificationCategory, () -> Unit) -> Unit,
                        onOpenNotification,
                        readState,
                        Modifier.Companion.fillMaxSize(),
                        false,
                    )
                }
                rootContent.uncheckedCast<(MessageRoot, Composer, Int) -> Unit>()(p1 as MessageRoot, p2 as Composer, p3 as Int)
            }
            else -> {
                // In this branch the three arguments are an identifier, a message and a file path,
                // not a scope, a Composer and change flags.
                val protocol = target as SaveVideoProtocol
                val identifier = p1 as Int
                val message = p2 as String
                val filePath = p3 as String
                val callbackId = protocol.handlerCode
                // The reply combines the protocol's handlerCode, a meta object holding the
                // identifier and message, and the value StringOutlines.singletonMap builds from
                // the key "path" and the file path. That reply is passed to evaluateJavascript.
                val responseMeta = ResponseMeta(null, identifier, message)
                val pathData = StringOutlines.singletonMap("path", filePath)
                protocol.evaluateJavascript(WebViewResult(callbackId, responseMeta, pathData))
                // The explicit Unit gives this branch the same result as the composable branches.
                Unit
            }
        }
}
