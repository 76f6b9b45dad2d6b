package share

/**
 * 主页分享内容模型
 *
 * @param profileId 主页ID
 * @param shareCode 分享码
 * @param shareText 分享链接文本
 */
internal data class ProfileShareContent(
    val profileId: String,
    val shareCode: String,
    val shareText: String,
)
