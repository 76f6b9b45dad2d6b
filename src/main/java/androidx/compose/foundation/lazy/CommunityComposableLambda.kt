package androidx.compose.foundation.lazy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.CommunityCardTarget
import com.renvozo.belrovio.business.community.detail.FitCoverImage
import com.renvozo.belrovio.business.community.detail.PreviewSkeleton
import com.renvozo.belrovio.business.community.feed.CommunityScreen
import com.renvozo.belrovio.business.community.feed.CommunityViewModelFactory
import com.renvozo.belrovio.business.community.navigation.CommunityScreenInputs
import com.renvozo.belrovio.business.community.repository.FeedRepository
import com.renvozo.belrovio.business.main.CommunityRoot
import com.renvozo.belrovio.business.report.CommunityReportUiState
import community.model.PostSummary
import kotlinx.coroutines.flow.filterNotNull

// Several three-argument composable lambdas merged into one class: [a] selects the body, [b] is its captured value.
// Kind 0 was the library's own lambda, which the real artifact holds.
class CommunityComposableLambda(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * p2 is the composer and p3 holds its change flags for this call; a compiled composable lambda
     * takes them as its trailing arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val content: Any = when (a) {
            0 -> throw NoWhenBranchMatchedException()
            1 -> {
                val post = b as PostSummary?
                val preview: @Composable BoxWithConstraintsScope.() -> Unit = {
                    if (post != null) {
                        // The cover is fitted to the largest width and height the box allows.
                        FitCoverImage(post.cover.url, post.title, constraints.maxWidth, constraints.maxHeight, true)
                    } else {
                        // Without a post, a skeleton fills the whole box.
                        PreviewSkeleton(Modifier.fillMaxSize())
                    }
                }
                preview
            }
            2 -> {
                val communityScreenInputs = b as CommunityScreenInputs
                val entry: @Composable (CommunityRoot) -> Unit = {
                    // Read during composition, so this entry uses the currently selected channel.
                    val uiState = communityScreenInputs.uiState.value
                    // The factory is rebuilt only on first composition or when one of these inputs
                    // changed; otherwise the remembered instance is reused.
                    val factory = remember(
                        FeedRepository,
                        communityScreenInputs.postInteractions,
                        communityScreenInputs.publishedUpdates,
                        communityScreenInputs.deletionUpdates,
                    ) {
                        CommunityViewModelFactory(
                            communityScreenInputs.postInteractions,
                            communityScreenInputs.publishedUpdates.filterNotNull(),
                            communityScreenInputs.deletionUpdates,
                        )
                    }
                    CommunityScreen(
                        factory,
                        communityScreenInputs.reselectRequests,
                        uiState.accountUserId,
                        // The shell's handlers take what runs once they are accepted: the card click is logged for its tab.
                        { post, tab -> communityScreenInputs.onPostClick(post) { CommunityAnalytics.logDrawingCardClick(post.id, tab, CommunityCardTarget.CARD) } },
                        { post, tab -> communityScreenInputs.onAuthorClick(post) { CommunityAnalytics.logDrawingCardClick(post.id, tab, CommunityCardTarget.AUTHOR) } },
                        communityScreenInputs.onRestrictedAction,
                        communityScreenInputs.onFollowingChannelRequest,
                        communityScreenInputs.onBannerRoute,
                        communityScreenInputs.onSearchClick,
                        Modifier.fillMaxSize().background(Color.White),
                    )
                }
                entry
            }
            else -> {
                val report = b as CommunityReportUiState
                val label: @Composable RowScope.() -> Unit = {
                    // While submitting, a 20 dp spinner with a 2 dp stroke replaces the label.
                    if (report.isSubmitting) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        // The label is the shared submit string at 17 sp, bold.
                        Text(stringResource(R.string.common_submit), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    }
                }
                label
            }
        }
        return content.uncheckedCast<(Any?, Any?, Any?) -> Any?>().invoke(p1, p2, p3)
    }
}

/**
 * A cast without Kotlin's function-arity check, which takes a composable lambda (it implements
 * Function2 before Function3) for a two-argument function; for calling one with three arguments.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.uncheckedCast(): T = this as T
