/*
 * Summarizes one creation with ids, name, description, full and thumbnail pattern links, detail
 * link, publish flag and update time.
 */
package app.candidate

/**
 * Every field from workUrl onward has a default (empty string or null), so callers may omit them;
 * width and height are null unless given.
 */
data class CreationSummary(
    val creationId: String,

    val itemId: String,

    val name: String,

    val description: String,

    val patternsUri: String,

    val thumbnailPatternsUri: String,

    val patternsUrl: String,

    val thumbnailPatternsUrl: String,

    val detailUrl: String,

    // 是否发布
    val published: Boolean,

    // 更新时间
    val updatedAt: String?,

    val workUrl: String = "",

    val beadUrl: String = "",

    // 来源（默认空）
    val source: String = "",

    val lastOpenedAtEpochMillis: Long? = null,

    // 宽（默认 null）
    val width: Int? = null,

    // 高（默认 null）
    val height: Int? = null
)
