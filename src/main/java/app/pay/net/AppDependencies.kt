package app.pay.net

import api.client.UserIdentity
import com.renvozo.belrovio.business.community.data.SessionLikedPostsDataSource

/**
 * The shared dependencies ApplicationInitializer sets once per process: the signed-in identity and
 * the session's like state. Reading either before that fails with "Belrovio 尚未初始化".
 */
internal object AppDependencies {
    var identity: UserIdentity? = null
    lateinit var likedPostsDataSource: SessionLikedPostsDataSource

    val isInitialized: Boolean
        get() = identity != null && ::likedPostsDataSource.isInitialized

    val accountProvider: UserIdentity
        get() = requireAccountProvider()

    /** Throws UninitializedPropertyAccessException until ApplicationInitializer has run. */
    val dataSource: SessionLikedPostsDataSource
        get() = likedPostsDataSource

    fun requireAccountProvider(): UserIdentity = checkNotNull(identity) { "Belrovio 尚未初始化" }

    fun requireDataSource(): SessionLikedPostsDataSource {
        check(::likedPostsDataSource.isInitialized) { "Belrovio 尚未初始化" }
        return likedPostsDataSource
    }
}
