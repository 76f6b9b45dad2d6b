/*
 * Carries one item's ids (item, message, log, user) plus its algorithm type.
 */
package app.candidate

data class AsyncGenerationItem(
    val itemId: String,
    val algorithmType: Int,
    val msgId: String,
    val logId:String ,
    val uid: String
)
