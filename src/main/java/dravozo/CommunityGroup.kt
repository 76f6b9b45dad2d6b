/*
 * Name and image URL of one group, as held by CommunityJoinDetail.
 */
package dravozo

data class CommunityGroup(
    val name: String,
    val imageUrl: String,
)
