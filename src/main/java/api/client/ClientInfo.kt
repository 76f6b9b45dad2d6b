/*
 * Wraps the client platform; hashCode and toString fold a fixed app version string in with the
 * platform.
 */
package api.client

import com.renvozo.belrovio.foundation.runtime.ClientPlatform

/**
 * 客户端信息。
 */
data class ClientInfo(
    val platform: ClientPlatform,
) {
    // -258517701 为 31 * "1.2.1(1020100)".hashCode()
    override fun hashCode(): Int = platform.hashCode() - 258517701

    override fun toString(): String = "ClientInfo(appVersion=1.2.1(1020100), platform=$platform)"
}
