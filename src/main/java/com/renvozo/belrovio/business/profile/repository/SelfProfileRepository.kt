/*
 * Serves the signed-in user's post tabs, profile and relationship lists from two separately
 * assigned data sources. Post and profile calls go through requireDataSource, and relationship
 * calls go through relationshipDataSource. A non-empty post page is also handed to the community
 * data source from AppDependencies before it is returned. Each method's work runs inside
 * captureAppResult, so a missing setup comes back as that call's AppResult instead of escaping to
 * the caller.
 */
package com.renvozo.belrovio.business.profile.repository

import com.renvozo.belrovio.business.profile.data.ProfileDataMarker
import com.renvozo.belrovio.business.profile.data.RemoteRelationshipDataSource
import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import app.pay.net.AppDependencies
import authorpage.AuthorPageMeta
import profilemodel.PostPageResult
import profilemodel.RelationshipPage

object SelfProfileRepository {

    internal lateinit var dataSource: RemoteSelfProfileDataSource

    internal lateinit var relationshipDataSource: RemoteRelationshipDataSource

    /**
     * Returns the field under its ProfileDataMarker type, so callers cast it back. The cast cannot
     * fail because the field is declared as RemoteSelfProfileDataSource.
     */
    fun requireDataSource(): ProfileDataMarker {
        check(::dataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
        return dataSource
    }

    suspend fun loadPage(
        uid: String,
        tab: SelfProfileTab,
        cursor: String?,
    ): AppResult<PostPageResult> =
        captureAppResult {
            // Each tab maps to a numeric code, and the codes do not follow enum order: PUBLISHED
            // sends 1, LIKED sends 3 and COLLECTIONS sends 2. Every tab uses a fixed limit of 20.
            val result =
                when (tab) {
                    SelfProfileTab.PUBLISHED ->
                        (requireDataSource() as RemoteSelfProfileDataSource)
                            .loadPage(uid, tab = 1, cursor, limit = 20)
                    SelfProfileTab.LIKED ->
                        (requireDataSource() as RemoteSelfProfileDataSource)
                            .loadPage(uid, tab = 3, cursor, limit = 20)
                    SelfProfileTab.COLLECTIONS ->
                        (requireDataSource() as RemoteSelfProfileDataSource)
                            .loadPage(uid, tab = 2, cursor, limit = 20)
                }
            // An empty page never touches AppDependencies, so a missing community source only
            // fails requests that return posts.
            if (result.page.posts.isNotEmpty()) {
                // An uninitialized community data source reports the same error as this repository.
                val communityDataSource =
                    try {
                        AppDependencies.dataSource
                    } catch (e: UninitializedPropertyAccessException) {
                        // Converts the lateinit failure into the same exception type that check()
                        // throws elsewhere in this object.
                        throw IllegalStateException("Belrovio \u5c1a\u672a\u521d\u59cb\u5316")
                    }
                communityDataSource.observe(uid, result.page.posts)
            }
            // The page is returned unchanged whether or not it was observed.
            result
        }

    suspend fun loadProfile(uid: String): AppResult<AuthorPageMeta> =
        captureAppResult {
            (requireDataSource() as RemoteSelfProfileDataSource).loadProfile(uid)
        }

    /**
     * The relationship methods below repeat this check inline rather than calling this helper.
     */
    internal fun requireRelationshipDataSource(): RemoteRelationshipDataSource {
        check(::relationshipDataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
        return relationshipDataSource
    }

    suspend fun loadRelationships(
        accountId: String,
        tab: SelfRelationshipTab,
        cursor: String?,
    ): AppResult<RelationshipPage> =
        captureAppResult {
            check(::relationshipDataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
            // The page size is fixed at 20, the same as the post tabs.
            relationshipDataSource.loadPage(accountId, tab, cursor, pageSize = 20)
        }

    suspend fun setRelationshipFollowing(
        accountId: String,
        targetUid: String,
        following: Boolean,
    ): AppResult<Unit> =
        captureAppResult {
            check(::relationshipDataSource.isInitialized) { "Belrovio \u5c1a\u672a\u521d\u59cb\u5316" }
            relationshipDataSource.setFollowing(accountId, targetUid, following)
        }
}
