/*
 * Two-argument function whose branch is picked by kind, with first as the only captured value,
 * cast to whatever type that branch expects, so pairing a kind with the wrong value fails with
 * ClassCastException on invoke. Kinds 1 and 3 act as composable bodies: p1 is the Composer and p2
 * the changed flags, and each runs its content only when the composer says it must, wrapped in
 * trace events while tracing is on. Kinds 0 and 2 forward to other methods and return their
 * result. The default branch hands a cleaned notification target to a captured handler.
 */
package androidx.compose.foundation.text.selection

import android.content.Context

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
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
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.creation.decompose.DecomposeFlowScreenKt

import notifications.NotificationItem
import post.Post
import scene.ContentHolderImpl

/**
 * kind is fixed at construction, so a given instance takes the same branch on every call.
 */
class f0_2(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        // The builder scope arrives as p1 and the Context as p2, but they are passed in reverse
        // order, after the captured SelectionManager.
        0 -> SelectionManager_androidKt.c(first as SelectionManager, p2 as Context, p1 as TextContextMenuBuilderScope)
        1 -> run {
            val content = first as ContentHolderImpl
            val composer = p1 as Composer
            val changed = p2 as Int
            // The body runs when the low two bits of changed are not 2, or when the composer
            // declines to skip. For example, changed = 7 gives 7 and 3 = 3, so true is passed and
            // the body runs; changed = 6 gives 2, so the call may be skipped.
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    // traceEventEnd after the content closes this section; both calls sit under
                    // their own isTraceInProgress check.
                    traceEventStart(-1656080439, changed, -1, "androidx.navigation3.ui.NavDisplay.<anonymous>.<anonymous>.<anonymous> (NavDisplay.kt:909)")
                }
                (content.content as Function2<Composer, Int, Unit>).invoke(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // When skipped, skipToGroupEnd keeps the output of the previous composition
                // instead of calling content again.
                composer.skipToGroupEnd()
            }
        }
        // Returns whatever badge returns for this post and flag.
        2 -> (first as PostSummaryInteractionCoordinator).badge(p1 as Post, p2 as Boolean)
        3 -> run {
            val onClick = first as () -> Unit
            val composer = p1 as Composer
            val changed = p2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(1807641434, changed, -1, "com.renvozo.belrovio.business.creation.decompose.DecomposeResultPane.<anonymous>.<anonymous> (DecomposeFlowScreen.kt:885)")
                }
                // The outer 44 dp Box carries the click handler, so its full height, including the
                // 8 dp start and 15 dp end padding, responds to taps, not just the 22 dp pill
                // inside.
                val pill: @Composable () -> Unit = {
                Box(
                    modifier = Modifier
                        .height(44.dp)
                        .clickable(onClick = onClick)
                        .padding(start = 8.dp, top = 0.dp, end = 15.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Clip and border share a 20 dp corner radius, which is more than half the 22
                    // dp height, so both ends draw fully rounded.
                    Row(
                        modifier = Modifier
                            .height(22.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .border(
                                width = 1.dp,
                                color = DecomposeFlowScreenKt.accentColor,
                                shape = RoundedCornerShape(20.dp),
                            )
                            .padding(horizontal = 10.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Tint Color.Unspecified leaves the drawable's own colors as they are, and
                        // a null description marks the icon as decorative beside the label.
                        Icon(
                            painter = painterResource(R.drawable.ic_creation_result_edit),
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = Color.Unspecified,
                        )
                        Text(
                            text = stringResource(R.string.creation_decompose_edit),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            color = DecomposeFlowScreenKt.accentColor,
                            lineHeight = 18.sp,
                        )
                    }
                }
                }
                (pill as Function2<Composer, Int, Unit>).invoke(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        }
        else -> run {
            val handler = first as (String, () -> Unit) -> Unit
            val notification = p1 as NotificationItem
            val onAccepted = p2 as () -> Unit
            // Only a non-blank target id is passed on, trimmed.
            val targetId = notification.targetId
            // A null target id does nothing, and onAccepted is not handed on.
            if (targetId != null) {
                val trimmed = targetId.trim()
                // For example, "  42 " reaches the handler as "42", while "   " trims to empty and
                // is dropped.
                if (trimmed.isNotEmpty()) {
                    handler(trimmed, onAccepted)
                }
            }
            // Returns Unit whether or not the handler ran.
            Unit
        }
    }
}
