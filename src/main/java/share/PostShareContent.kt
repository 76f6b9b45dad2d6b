package share

import com.renvozo.belrovio.business.share.model.SharePayloadType

/**
 * 分享内容模型
 *
 * @param shareCode 分享码
 * @param shareLinkText 完整的分享链接文本
 * @param type 分享载荷类型
 */
internal data class PostShareContent(
    val shareCode: String,
    val shareLinkText: String,
    val type: SharePayloadType,
)
