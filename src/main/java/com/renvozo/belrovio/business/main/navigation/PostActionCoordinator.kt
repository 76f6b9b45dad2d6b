/*
 * Carries out post-related actions. It opens author profiles behind the login guard, opens policy
 * documents in a separate activity, and opens post details through navigateMatching, which matches
 * an existing entry by id. cachePost puts a post preview into the store only after the detail page
 * has actually opened.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import com.renvozo.belrovio.business.community.detail.PostPreviewStore
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.CommunityPostDetail
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PrivacyAgreementActivity
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import community.model.PostSummary
import policy.PolicyUrls

class PostActionCoordinator(
    private val activityState: () -> Activity?,
    @JvmField val navigator: BackStackNavigator,
    private val loginGuard: SessionLoginHelper,
    private val postPreviewStore: PostPreviewStore,
    private val runExternalAction: (() -> Unit) -> Unit,
) {
    /**
     * onAccepted runs only after the login guard runs the block, and only when navigateMatching
     * returns true.
     */
    fun openAuthorProfile(authorId: String, onAccepted: () -> Unit = {}) {
        loginGuard.requireLogin(AppLoginTrigger.PROFILE) {
            if (navigator.navigateMatching(
                    CommunityAuthorProfile(authorId),
                    false,
                    { destination -> destination is CommunityAuthorProfile && destination.authorId == authorId },
                    {},
                )
            ) {
                onAccepted()
            }
        }
    }

    /**
     * Does nothing when there is no current activity.
     */
    fun openPolicyDocument(document: PolicyDocument) {
        val activity = activityState()
        if (activity != null) {
            // The URL is the policy base URL and the document path. Only POINTS_RECHARGE_AGREEMENT
            // gets a region=CN query added.
            val url = "${PolicyUrls.baseUrl}/${document.path}"
            activity.startActivity(
                PrivacyAgreementActivity.IntentFactory.createIntent(
                    activity,
                    if (document == PolicyDocument.POINTS_RECHARGE_AGREEMENT) "$url?region=CN" else url,
                    document,
                ),
            )
        }
    }

    /**
     * The preview is stored only when openPostDetail returns true; when it returns false the store
     * is left untouched and false is returned.
     */
    fun cachePost(post: PostSummary): Boolean {
        val opened = openPostDetail(postId = post.id)
        if (opened) {
            postPreviewStore.put(post.id, post)
        }
        return opened
    }

    /**
     * The result of navigateMatching is returned as is. The predicate matches a
     * CommunityPostDetail with the same postId.
     */
    fun openPostDetail(postId: String): Boolean {
        val key = CommunityPostDetail(postId)
        return navigator.navigateMatching(
            key,
            false,
            { destination -> destination is CommunityPostDetail && destination.postId == postId },
            {},
        )
    }
}
