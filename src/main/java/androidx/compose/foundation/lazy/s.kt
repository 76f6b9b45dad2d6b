package androidx.compose.foundation.lazy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt
import com.renvozo.belrovio.business.community.feed.CommunityScreenKt
import com.renvozo.belrovio.business.community.feed.CommunityViewModelFactory
import com.renvozo.belrovio.business.community.navigation.CommunityScreenInputs
import com.renvozo.belrovio.business.community.repository.FeedRepository
import com.renvozo.belrovio.business.main.CommunityRoot
import com.renvozo.belrovio.business.report.CommunityReportUiState
import community.model.PostSummary

// Several three-argument composable lambdas merged into one class: [a] selects the body, [b] is its captured value.
class s(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * p2 is the composer and p3 holds its change flags for this call.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (a) {
            0 -> LazyListScope.b(b as Function4<*, *, *, *>, p1 as LazyItemScope, p2 as Composer, p3 as Int)
            1 -> {
                val post = b as PostSummary?
                val component3 = p1 as BoxWithConstraintsScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // If the flags hold no answer for the scope yet, the composer is asked whether it
                // changed and the result is added to them.
                if (changed and 6 == 0) {
                    changed = changed or if (composer.changed(component3)) 4 else 2
                }
                // When the body is skipped, skipToGroupEnd keeps the composer's slot positions in
                // step with the previous composition.
                if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-441517066, changed, -1, "com.renvozo.belrovio.business.community.detail.PostDetailPreviewContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PostDetailScreen.kt:609)")
                    }
                    // Each branch has its own replace group key, so switching between cover and
                    // skeleton replaces the group instead of reusing its slots.
                    if (post != null) {
                        composer.startReplaceGroup(-2044993673)
                        // The cover is fitted to the largest width and height the box allows.
                        PostDetailScreenKt.FitCoverImage(
                            post.cover.imageRef,
                            post.title,
                            component3.constraints.maxWidth,
                            component3.constraints.maxHeight,
                            true,
                            null,
                            null,
                            composer,
                            24576,
                            96,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-2044595571)
                        // Without a post, a skeleton fills the whole box.
                        PostDetailScreenKt.PreviewSkeleton(Modifier.fillMaxSize(), composer, 6)
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            2 -> {
                val communityScreenInputs = b as CommunityScreenInputs
                val root = p1 as CommunityRoot
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1218958548, changed, -1, "com.renvozo.belrovio.business.community.navigation.communityRootEntry.<anonymous> (CommunityNavigation.kt:61)")
                    }
                    // Read during composition, so this entry uses the currently selected channel.
                    val uiState = communityScreenInputs.uiState.value
                    // Uses or rather than ||, so every changed() call runs each time; skipping
                    // some would shift the composer's remembered slots.
                    val invalid = composer.changed(FeedRepository) or
                        composer.changed(communityScreenInputs.postInteractions) or
                        composer.changed(communityScreenInputs.publishedUpdates) or
                        composer.changed(communityScreenInputs.deletionUpdates)
                    var factory = composer.rememberedValue()
                    // The factory is rebuilt only on first composition or when one of these inputs
                    // changed; otherwise the remembered instance is reused.
                    if (invalid || factory === Composer.Empty) {
                        factory = CommunityViewModelFactory(
                            communityScreenInputs.postInteractions,
                            communityScreenInputs.publishedUpdates,
                            communityScreenInputs.deletionUpdates,
                        )
                        // Stored so later recompositions reuse this factory until an input
                        // changes.
                        composer.updateRememberedValue(factory)
                    }
                    CommunityScreenKt.CommunityScreen(
                        factory as CommunityViewModelFactory,
                        communityScreenInputs.reselectRequests,
                        uiState.accountUserId,
                        communityScreenInputs.onPostClick,
                        communityScreenInputs.onAuthorClick,
                        communityScreenInputs.onRestrictedAction,
                        communityScreenInputs.onFollowingChannelRequest,
                        communityScreenInputs.onBannerRoute,
                        communityScreenInputs.onSearchClick,
                        Modifier.fillMaxSize().background(Color.White),
                        composer,
                        805306376,
                    )
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                val report = b as CommunityReportUiState
                val component3 = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-416577668, changed, -1, "com.renvozo.belrovio.business.report.CommunityReportForm.<anonymous>.<anonymous> (CommunityReportScreen.kt:250)")
                    }
                    // While submitting, a 20 dp spinner with a 2 dp stroke replaces the label;
                    // distinct group keys keep the two states' slots apart.
                    if (report.isSubmitting) {
                        composer.startReplaceGroup(-899179137)
                        ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                            Modifier.size(20.dp),
                            0L,
                            2.dp,
                            0L,
                            0,
                            0f,
                            composer,
                            390,
                            58,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-899176392)
                        // The label is the shared submit string at 17 sp, bold.
                        TextKt.Text_Nvy7gAk(
                            StringResources_androidKt.stringResource(R.string.common_submit, composer, 0),
                            null,
                            0L,
                            null,
                            17.sp,
                            null,
                            FontWeight.Bold,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            1597440,
                            0,
                            262062,
                        )
                        composer.endReplaceGroup()
                    }
                    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
