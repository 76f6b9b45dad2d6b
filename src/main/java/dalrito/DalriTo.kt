package dalrito

// 配置体
data class DalriTo(
    val brands: List<DalriToBrand>,
)
