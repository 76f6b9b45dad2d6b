package share

/**
 * 作品分享内容模型
 *
 * @param creationId 作品ID
 * @param shareCode 分享码
 * @param shareLinkText 分享链接文本
 */
internal data class CreationShareContent(
    val creationId: String,
    val shareCode: String,
    val shareLinkText: String,
)
