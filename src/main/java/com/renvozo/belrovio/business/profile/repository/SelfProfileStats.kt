/*
 * Derives a ProfileStats from a full profile fetch, taking the follower, following, post and like
 * counts through SelfProfileRepository's self data source and returning them as an AppResult.
 */
package com.renvozo.belrovio.business.profile.repository

import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import stats.ProfileStats

/**
 * Stats cost a full profile request.
 */
suspend fun SelfProfileRepository.loadStats(uid: String): AppResult<ProfileStats> =
    captureAppResult {
        // If the data source is unassigned, requireDataSource throws inside the captured block.
        val profile = (requireDataSource() as RemoteSelfProfileDataSource).loadProfile(uid)
        ProfileStats(
            followerCount = profile.followerCount,
            followingCount = profile.followingCount,
            postCount = profile.postCount,
            likeCount = profile.likeCount,
        )
    }
