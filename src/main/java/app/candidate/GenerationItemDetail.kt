package app.candidate

/**
 * 单个生成条目的详情。
 *
 * @property itemId 生成条目 ID。
 * @property generateId 所属生成记录 ID。
 * @property status 生成状态。
 * @property messageId 消息 ID。
 * @property candidate 候选结果，可为空。
 */
data class GenerationItemDetail(
    val itemId: String,
    val generateId: String,
    val status: Int,
    val messageId: String,
    val candidate: GenerationCandidate?
)
