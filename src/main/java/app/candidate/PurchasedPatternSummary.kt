package app.candidate

/**
 * 已购买图案摘要。
 *
 * @property patternId 已购买图案 ID。
 * @property creationId 图案内容 ID。
 * @property itemId 图案条目 ID。
 * @property ownerId 图案所属用户 ID。
 * @property nickname 所属用户昵称。
 * @property avatarUrl 所属用户头像地址。
 * @property title 标题。
 * @property description 描述。
 * @property source 来源。
 * @property patternsUri 图纸 URI。
 * @property thumbnailPatternsUri 图纸缩略图 URI。
 * @property patternsUrl 图纸 URL。
 * @property thumbnailPatternsUrl 图纸缩略图 URL。
 * @property width 宽度。
 * @property height 高度。
 * @property likeCount 点赞数。
 * @property collectionCount 收藏数。
 * @property unlockCount 解锁数。
 * @property unlockType 解锁类型。
 * @property unlockCoin 解锁消耗虚拟币。
 * @property createdAt 创建时间字符串。
 * @property publishedAt 发布时间字符串。
 * @property updatedAt 更新时间字符串。
 * @property detailUrl 详情页地址。
 * @property beadUrl 拼豆页地址。
 * @property lastOpenedAtEpochMillis 最后打开时间（epoch 毫秒），可为空。
 */
data class PurchasedPatternSummary(
    val patternId: String,
    val creationId: String,
    val itemId: String,
    val ownerId: String,
    val nickname: String,
    val avatarUrl: String,
    val title: String,
    val description: String,
    val source: String,
    val patternsUri: String,
    val thumbnailPatternsUri: String,
    val patternsUrl: String,
    val thumbnailPatternsUrl: String,
    val width: Int?,
    val height: Int?,
    val likeCount: Long,
    val collectionCount: Long,
    val unlockCount: Long,
    val unlockType: Int,
    val unlockCoin: Int,
    val createdAt: String,
    val publishedAt: String?,
    val updatedAt: String?,
    val detailUrl: String,
    val beadUrl: String,
    val lastOpenedAtEpochMillis: Long? = null
)
