package api.client

/**
 * 客户端安装来源信息。
 */
data class ClientInstallInfo(
    val channelName: String,
    val packageName: String,
)
