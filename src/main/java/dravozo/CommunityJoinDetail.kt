package dravozo


/**
 * The QQ and WeChat groups to join; copy() shares the same lists across instances.
 */
data class CommunityJoinDetail(
    val wechatGroups: List<CommunityGroup>,
    val qqGroups: List<CommunityGroup>,
)
