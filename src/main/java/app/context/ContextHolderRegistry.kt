package app.context

/**
 * 全局共享的 ContextHolder 实例
 */
object ContextHolderRegistry {

    @JvmField
    val holder = ContextHolder()

}
