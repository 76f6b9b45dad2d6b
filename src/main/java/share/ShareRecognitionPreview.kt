package share

import com.renvozo.belrovio.business.share.model.ShareRecognitionPreviewType

/**
 * 分享识别预览信息
 */
data class ShareRecognitionPreview(
    val shareCode: String,
    val type: ShareRecognitionPreviewType,
    val targetId: String,
    val creatorName: String,
    val avatarUrl: String?,
    val title: String?,
    val bio: String?,
    val followerCount: Long?,
    val postCount: Long?,
    val coverUrl: String?,
)
