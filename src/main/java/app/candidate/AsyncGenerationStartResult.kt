package app.candidate

// 异步生成启动结果
data class AsyncGenerationStartResult(
    val generateId: String,
    val msgIds: String,
    val remainMakeTimes: Int,
    val items: ArrayList<AsyncGenerationItem>
)
