package com.renvozo.library.analytics.gid.core

import android.content.Context
import com.bradalin.dart.GidToken
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.utils.GsonHelper
import com.renvozo.library.analytics.base.utils.IoUtil
import java.io.File

/**
 * The gid token the GID server last gave, kept in a file of the app so it outlives the process;
 * only a valid token (same device model, not expired) is handed out.
 */
object GidTokenCache {
    private const val FILE = "mta_gt_1735809414"

    @Volatile
    private var cached: GidToken? = null

    @JvmStatic
    fun loadToken(context: Context?, validOnly: Boolean): GidToken? {
        val token = cached ?: context?.let {
            IoUtil.mmapGetFileString(File(it.filesDir, FILE), 512)
                ?.takeIf { text -> text.isNotEmpty() }
                ?.let { text -> GsonHelper.toClass(text, GidToken::class.java) }
        }
        cached = token
        return if (token == null || (validOnly && !token.isValid)) null else token
    }

    @JvmStatic
    fun saveToken(context: Context?, token: GidToken) {
        cached = token
        context?.let { IoUtil.mmapSetFileString(File(it.filesDir, FILE), GsonHelper.toString(token), 512) }
    }

    @JvmStatic
    fun clear(context: Context?) {
        cached = null
        context?.let { IoUtil.mmapSetFileString(File(it.filesDir, FILE), "", 512) }
    }

    /**
     * The valid cached token, unless a refresh is forced or none is cached: then the gid is fetched
     * (and waited for, off the main thread) and the token it brought is returned.
     */
    @JvmStatic
    fun getGidToken(
        context: Context, gidConfig: BaseTConfig?, callback: Gid.GidChangedCallback?,
        isForceRefresh: Boolean, isSync: Boolean, refreshWaitingTime: Long
    ): GidToken? {
        if (!isForceRefresh) loadToken(context, true)?.let { return it }
        GidHelper.fetchGid(gidConfig, isSync, isForceRefresh, callback, refreshWaitingTime)
        return loadToken(context, true)
    }
}
