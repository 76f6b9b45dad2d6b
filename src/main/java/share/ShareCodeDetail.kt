package share

import com.renvozo.belrovio.business.share.model.SharePayloadType

/**
 * 分享码识读详情
 */
data class ShareCodeDetail(
    /** 创作者 uid */
    val uid: String,
    /** 分享码 */
    val shareCode: String,
    /** 作品/画谱 id */
    val dataId: Long,
    /** payload 类型 */
    val type: SharePayloadType,

    /** 标题 */
    val title: String?,
    /** 创作者昵称 */
    val nickname: String?,
    /** 头像 URL */
    val avatarUrl: String?,
    /** 简介/文案 */
    val description: String?,
    val patternsUri: String?,

    /** 粉丝数 */
    val fansNum: Long?,
    val totalPattern: Long?,
)
