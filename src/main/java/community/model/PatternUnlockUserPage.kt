/*
 * One page of users; nextPage is a nullable Int, so a page may carry no next-page number.
 */
package community.model

data class PatternUnlockUserPage(val users: ArrayList<PatternUnlockUser>, val nextPage: Int?)
