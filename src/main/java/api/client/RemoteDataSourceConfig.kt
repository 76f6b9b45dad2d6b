package api.client

import com.renvozo.belrovio.foundation.runtime.ServerEnvironment

/**
 * 远程数据源配置。
 */
data class RemoteDataSourceConfig(
    val environment: ServerEnvironment,
)
