/*
 * Runs at app start to fill the shared context holder, build the auth options (identity, channel,
 * platform, server environment) and wire each listed repository to a remote data source. All of
 * these data sources share one RemoteApiClient built from those options. The community-facing ones
 * reach it through a RemoteCommunityClient that wraps it. The wiring block is guarded by
 * Identity.initialized, so a repeat call skips it and only re-reads the OAID signature flag from
 * SharedPreferences. The repositories hold these data sources only after that block has completed.
 */
package com.renvozo.belrovio.foundation.startup

import android.app.Application
import android.content.Context
import account.AccountManager
import api.client.ClientInfo
import api.client.ClientInstallInfo
import api.client.RemoteDataSourceConfig
import api.client.UserIdentity
import app.context.ContextHolderRegistry
import app.pay.net.AppDependencies
import app.startup2.AppInitializer
import auth.Identity
import com.renvozo.library.dns.OaidProvider
import com.renvozo.library.eva.Eva
import com.renvozo.belrovio.business.dalrito.data.ApiDalriToDataSource
import com.renvozo.belrovio.business.dalrito.repository.DalriToRepository
import com.renvozo.belrovio.business.melnelin.data.ApiMelneLinDataSource
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.business.community.data.ApiFeedDataSource
import com.renvozo.belrovio.business.community.data.ApiPostDataSource
import com.renvozo.belrovio.business.community.data.RemoteCommunityClient
import com.renvozo.belrovio.business.community.data.SessionLikedPostsDataSource
import com.renvozo.belrovio.business.community.repository.FeedRepository
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.config.data.ApiBusinessConfigDataSource
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.profile.data.ApiProfileDataSource
import com.renvozo.belrovio.business.profile.data.RemoteRelationshipDataSource
import com.renvozo.belrovio.business.profile.data.RemoteSelfProfileDataSource
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.publish.data.ApiPublishDataSource
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.report.data.ApiReportDataSource
import com.renvozo.belrovio.business.report.repository.ReportRepository
import com.renvozo.belrovio.business.search.data.ApiSearchDataSource
import com.renvozo.belrovio.business.search.repository.SearchRepository
import com.renvozo.belrovio.business.share.data.ApiProfileShareDataSource
import com.renvozo.belrovio.business.share.data.ApiShareDataSource
import com.renvozo.belrovio.business.share.repository.ProfileShareRepository
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.business.sidebar.data.ApiSidebarDataSource
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.business.store.data.ApiStoreDataSource
import com.renvozo.belrovio.business.store.repository.StoreDataSourceHolder
import com.renvozo.belrovio.business.update.data.ApiAppUpdateDataSource
import com.renvozo.belrovio.business.update.repository.AppUpdateRepository
import com.renvozo.belrovio.foundation.application.CoreApplication
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.media.AndroidImageUploader
import com.renvozo.belrovio.foundation.network.RemoteApiClient
import com.renvozo.belrovio.foundation.network.RequestSigner
import com.renvozo.belrovio.foundation.runtime.ClientPlatform
import com.renvozo.belrovio.foundation.runtime.ServerEnvironment
import env.AppEnvHolder
import logging.BelrovioLogger
import auth.Identity.NullIdentity
import auth.Identity.Options

class ApplicationInitializer : AppInitializer {

    /**
     * Identity backed by the account manager; both getters read it again on every access instead
     * of caching, so a login or logout after startup is seen by clients that hold this object.
     */
    object UidProvider : UserIdentity {
        /**
         * A blank id from the account manager is reported as null, so callers see either a real id
         * or nothing.
         */
        override val uid: String?
            get() = AccountManager.getUserIdIfLoggedIn().takeIf { it.isNotBlank() }

        override val signature: String?
            get() = AccountManager.getAccessToken()
    }

    /**
     * The channel lookup goes through CoreApplication.appContext rather than the passed
     * application, so that context must already be available when this runs.
     */
    override fun initialize(application: Application) {
        // 初始化 ContextHolder，仅在尚未设置时注入 App Context
        val contextHolder = ContextHolderRegistry.holder
        // Only an empty holder is filled, so a context set earlier elsewhere is kept.
        if (contextHolder.context == null) {
            contextHolder.context = application.applicationContext
        }

        val authOptions = Options().apply {
            user = NullIdentity
            token = ClientInstallInfo("", "")
            user = UidProvider
            session = ClientInfo(ClientPlatform.ANDROID)
            // 渠道读取失败时回退到默认渠道
            var channel = "belrovio_android"
            try {
                val evaChannel = Eva.getChannelConfig(CoreApplication.appContext).channel
                if (evaChannel != null) {
                    channel = evaChannel
                }
            } catch (e: Exception) {
                BelrovioLogger.logWarn("ChannelManager", "获取 Eva 渠道失败，使用默认渠道: belrovio_android")
            }
            token = ClientInstallInfo(channelName = channel, packageName = "com.renvozo.belrovio")
            val env = AppEnvHolder.currentEnv
            // The when is an expression, so it must cover every Env value; a new environment needs
            // its ServerEnvironment mapping here before the code compiles.
            device = RemoteDataSourceConfig(
                when (env) {
                    Env.PRE -> ServerEnvironment.PRE
                    Env.BETA -> ServerEnvironment.BETA
                    Env.RELEASE -> ServerEnvironment.RELEASE
                }
            )
        }
        // Both are created on every call but are only used inside the one-time wiring block below.
        val requestSigner = RequestSigner(application)
        val imageUploader = AndroidImageUploader()

        // 共享数据源只装配一次
        if (!Identity.initialized) {
            val clientInfo = authOptions.session
            val serverDevice = authOptions.device
            // If either is missing, nothing is wired and the flag stays false, so the next
            // initialize call tries again.
            if (clientInfo != null && serverDevice != null) {
                AppDependencies.identity = authOptions.user
                // 点赞态共享数据源
                AppDependencies.likedPostsDataSource = SessionLikedPostsDataSource()

                // The !! makes a null user or token throw here: after identity and the liked-posts
                // source are assigned, but before any client is built or the flag is set.
                val currentUser = authOptions.user!!
                val currentToken = authOptions.token!!
                // One client serves every data source below, so they all share the same identity,
                // platform info, server config and request signer.
                val dalriToClient = RemoteApiClient(
                    session = currentUser,
                    clientInfo = clientInfo,
                    config = serverDevice,
                    requestSigner = requestSigner,
                    clientInstallInfo = currentToken,
                )
                // Wraps the same client; the feed, post and profile sources go through it instead
                // of using the client directly.
                val communityClient = RemoteCommunityClient(dalriToClient)

                // ---- 拼豆配置与仓库数据源 ----
                DalriToRepository.dataSource = ApiDalriToDataSource(
                    client = dalriToClient,
                )
                MelneLinRepository.dataSource = ApiMelneLinDataSource(
                    client = dalriToClient,
                )

                // ---- 社区数据源 ----
                FeedRepository.dataSource = ApiFeedDataSource(communityClient)
                PostRepository.dataSource = ApiPostDataSource(communityClient)

                // ---- 业务配置数据源 ----
                BusinessConfigRepository.dataSource = ApiBusinessConfigDataSource(
                    client = dalriToClient,
                )

                // ---- 个人资料数据源 ----
                ProfileRepository.dataSource = ApiProfileDataSource(communityClient)
                // ---- 我的页真实数据源 ----
                SelfProfileRepository.dataSource = RemoteSelfProfileDataSource(communityClient)
                SelfProfileRepository.relationshipDataSource = RemoteRelationshipDataSource(communityClient)

                // ---- 创作数据源 ----
                CreationRepository.dataSource = ApiCreationDataSource(dalriToClient, imageUploader)

                // ---- 发布数据源 ----
                PublishRepository.userIdentity = authOptions.user!!
                // The identity given to the repository is the same object the client was built
                // with.
                PublishRepository.dataSource = ApiPublishDataSource(dalriToClient, imageUploader)

                // ---- 举报数据源 ----
                ReportRepository.dataSource = ApiReportDataSource(dalriToClient, imageUploader)

                // ---- 搜索数据源 ----
                SearchRepository.dataSource = ApiSearchDataSource(dalriToClient)
                // ---- 分享数据源 ----
                ShareRepository.dataSource = ApiShareDataSource(dalriToClient)
                ProfileShareRepository.dataSource = ApiProfileShareDataSource(dalriToClient)
                // ---- 商店数据源 ----
                StoreDataSourceHolder.dataSource = ApiStoreDataSource(dalriToClient)

                // ---- 更新数据源 ----
                AppUpdateRepository.dataSource = ApiAppUpdateDataSource(dalriToClient, clientInfo)
                // 同步注入 ClientInfo
                AppUpdateRepository.clientInfo = clientInfo

                // ---- 侧边栏数据源 ----
                SidebarRepository.dataSource = ApiSidebarDataSource(
                    client = dalriToClient,
                )

                // The flag is set only after every assignment above has run, so an exception
                // part-way leaves it false and the wiring is retried on the next call.
                Identity.initialized = true
                BelrovioLogger.logInfo("Belrovio", "共享真实数据源初始化完成 platform=${clientInfo.platform.name}")
            } else {
                BelrovioLogger.logError("Belrovio", "共享数据源初始化失败：Remote 依赖不完整")
            }
        }
        // This is read outside the one-time guard, so the flag follows the stored preference on
        // every initialize call; a missing key gives false.
        val prefs = application.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
        OaidProvider.bypassApiSignature = prefs.getBoolean(PREF_KEY_OAID_TEST_ENABLE, false)
    }
}

private const val PREF_KEY_OAID_TEST_ENABLE = "bypass_api_signature"
