package app.business

/**
 * 业务配置
 *
 * @property generationDeductPoints 生成扣除积分数
 * @property aiDismantleRemainTimes AI拆件剩余次数
 */
data class BusinessConfig(
    val generationDeductPoints: Int,
    val aiDismantleRemainTimes: Int
)
