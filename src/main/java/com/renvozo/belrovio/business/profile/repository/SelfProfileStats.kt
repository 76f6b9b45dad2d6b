package com.renvozo.belrovio.business.profile.repository

import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import profilemodel.ProfileStats

/**
 * Stats cost a full profile request; postCount becomes publishedCount and likeCount becomes
 * likedCount.
 */
suspend fun SelfProfileRepository.loadStats(uid: String): AppResult<ProfileStats> =
    captureAppResult {
        val profile = (requireDataSource() as RemoteSelfProfileDataSource).loadProfile(uid)
        ProfileStats(
            followerCount = profile.followerCount,
            followingCount = profile.followingCount,
            publishedCount = profile.postCount,
            likedCount = profile.likeCount,
        )
    }
