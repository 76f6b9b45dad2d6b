/*
 * Describes one generated candidate: ids, algorithm type, status, pattern links, update time, and
 * work and bead URLs.
 */
package app.candidate

data class GenerationCandidate(
    val itemId: String,

    val creationId: String,

    // 算法类型
    val algorithmType: Int,

    // 状态
    val status: Int,

    val patternsUri: String,

    val thumbnailPatternsUri: String,

    val patternsUrl: String,

    val thumbnailPatternsUrl: String,

    // 更新时间
    val updatedAt: String?,

    val workUrl: String,

    val beadUrl: String

) {
    /**
     * Fills creationId and every link with empty strings and updatedAt with null, for candidates
     * known only by item, algorithm and status.
     */
    constructor(itemId: String, algorithmType: Int, status: Int): this(
        itemId,
        "",
        algorithmType,
        status,

        "",
        "",

        "",
        "",
        null,
        "",
        ""
    )
}
