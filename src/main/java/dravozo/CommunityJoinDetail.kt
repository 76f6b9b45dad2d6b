package dravozo

import java.util.ArrayList

/**
 * Both lists are mutable ArrayLists, and copy() shares the same lists across instances.
 */
data class CommunityJoinDetail(
    val wechatGroups: ArrayList<CommunityGroup>,
    val qqGroups: ArrayList<CommunityGroup>,
)
