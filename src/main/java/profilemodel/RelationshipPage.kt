package profilemodel

import relation.RelationshipUser

/**
 * One page of the signed-in user's following or followers list; a null cursor ends the list.
 */
data class RelationshipPage(
    val nextCursor: String?,
    val users: List<RelationshipUser>,
)
