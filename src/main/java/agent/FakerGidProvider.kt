package agent

import android.content.Context
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.gid.GidServer

/**
 * The data finder's gid: the GID server's when it runs in this app, else the one the app handed
 * in (MTDataFinderConfig or setGid).
 */
object FakerGidProvider : Gid.GidProvider {
    @JvmField
    val instance = this

    @JvmField
    @Volatile
    var gid: String? = null

    private var autoFetchEnabled = false
    private var registerOverseaGidBroadcast = false

    /** The GID server's provider, while that server is set up. */
    val provider: Gid.GidProvider?
        get() = GidServer.getGidProvider()

    /** The app context, while the GID server can be asked. */
    val context: Context?
        get() = if (provider != null) CloudControlConfig.application else null

    val fallbackGid: String?
        get() = gid

    @JvmStatic
    fun getInstance(): FakerGidProvider = this

    fun setAutoFetchEnabled(enabled: Boolean) {
        autoFetchEnabled = enabled
    }

    @Synchronized
    fun setGid(gid: String?) {
        if (!gid.isNullOrEmpty()) this.gid = gid
    }

    fun setRegisterOverseaGidBroadcast(register: Boolean) {
        registerOverseaGidBroadcast = register
    }

    override fun get(config: BaseTConfig?, callback: Gid.GidChangedCallback?, isSubProcess: Boolean): Gid.GidModel? {
        val id = provider?.get(config, callback, isSubProcess)?.id?.takeIf { it.isNotEmpty() } ?: gid
        if (id.isNullOrEmpty()) return null
        return object : Gid.GidModel {
            override val id: String? = id
            override val status: Int = 0
        }
    }
}
