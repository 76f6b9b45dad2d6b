package app.startup2

import android.app.Application
import android.net.Uri
import com.bradalin.setup.TeemoConfigFactory
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.service.upload.ResourceUploadManager
import com.renvozo.belrovio.foundation.web.BelrovioUploadScript
import com.renvozo.belrovio.foundation.web.BelrovioWebListener
import com.renvozo.library.abtesting.ABTestingConstants
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.extend.TeemoExtend
import com.renvozo.library.analytics.webex.TeemoWeb
import com.renvozo.library.appcia.AppCIA
import com.renvozo.library.datafinder.MTDataFinder
import com.renvozo.library.eva.Eva
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.TalneNixWindowConfigRegistrar
import com.renvozo.library.mtsubxml.fetchServerConfigWithDelay
import coroutine.CoroutineScopes
import kotlinx.coroutines.launch
import com.renvozo.puff.PuffConfig
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugConfig
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.DefaultListeners
import env.AppEnvHolder
import subscription.config.TalneNixConfig
import upload.strategy.PuffClient
import web.bridge.BridgeCommandHandler

/** The initializers that start the SDKs; AppStartup runs them once privacy consent is given. */

private val isRelease get() = AppEnvHolder.currentEnv == Env.RELEASE

/**
 * Analytics (Teemo) with the app's upload hosts, in test mode outside RELEASE, then its A/B test SDK, which loads
 * the codes the last fetch stored before the start goes on (the agent's own default mode).
 */
class AnalyticsInitializer : AppInitializer {
    override fun initialize(application: Application) {
        Teemo.setup(application)
            .setChannel(Eva.getChannel(application))
            .setInTestEnv(!isRelease)
            .setUDataFactory(TeemoConfigFactory())
            .start()
        TeemoExtend.setupABSDK(application).setInitMode(ABTestingConstants.INIT_MODES.BLOCK_IN_MAIN).startABSDK()
    }
}

/**
 * Crash, ANR and performance capture (AppCIA), after its pre-init in CoreApplication; it reports earlier crashes.
 * Its reports and cloud control go through the data finder, which starts first.
 */
class AppCIAInitializer : AppInitializer {
    override fun initialize(application: Application) {
        MTDataFinder.setup(application).setChannel(Eva.getChannel(application)).setInTestEnv(!isRelease).start()
        AppCIA.setup(application).setChannel(Eva.getChannel(application)).setDebug(!isRelease).start()
    }
}

/** The app's own logs (Pug). */
class PugInitializer : AppInitializer {
    override fun initialize(application: Application) {
        Pug.init(PugConfig.Builder(application).isDebug(!isRelease).build())
    }
}

/** The install channel the app was distributed through, read once and kept. */
class DistributionInitializer : AppInitializer {
    override fun initialize(application: Application) {
        Eva.getChannelConfig(application)
    }
}

/** The subscription SDK, on the server environment that matches the app's. */
class SubscriptionInitializer : AppInitializer {
    override fun initialize(application: Application) {
        val options = TalneNixAppOptions.AppOptionsBuilder().apply {
            apiEnvironment = when (AppEnvHolder.currentEnv) {
                Env.PRE -> TalneNixAppOptions.ApiEnvironment.PRE
                Env.BETA -> TalneNixAppOptions.ApiEnvironment.BETA
                Env.RELEASE -> TalneNixAppOptions.ApiEnvironment.ONLINE
            }
            logEnabled = !isRelease
        }
        TalneNix.init(application, TalneNixAppOptions.Channel.DEFAULT, TalneNixAppOptions(options))
        // The SDK's app id, which a page's script takes when the page names none.
        TalneNixConfig.appId = "6829803307053000000"
        // The membership windows' config: the app's own as the default (which names the app id),
        // then the scenes the config server gives for that app id.
        TalneNixWindowConfigRegistrar.registerConfig(TalneNixWindowConfig(TalneNixConfig.appId.toLong(), R.style.talnenix_theme_xdesign_dark), "")
        CoroutineScopes.scope.launch { fetchServerConfigWithDelay(1000L) }
    }
}

/** The upload service client that resource uploads go through. */
class PuffInitializer : AppInitializer {
    override fun initialize(application: Application) {
        ResourceUploadManager.puffClient = PuffClient.create(PuffConfig.Builder(application).config)
        ResourceUploadManager.init(application)
    }
}

/**
 * The web container: its environment, the app's listener, uploads, analytics and A/B, and the app's bridge. The
 * `belrovio.server` setting adds its host to the hosts the container trusts.
 */
class WebViewInitializer : AppInitializer {
    override fun initialize(application: Application) {
        CommonWebView.initEnvironmentWithSystemCore(application)
        CommonWebView.setAllowPrivay(true)
        DefaultListeners.defaultWebViewListener = BelrovioWebListener(application)
        CommonWebView.registerThirdScript(BridgeCommandHandler())
        DefaultListeners.networkHandler = BelrovioUploadScript(application, false)
        TeemoWeb.initWebEX()
        System.getProperty("belrovio.server")?.let { Uri.parse(it).host }?.let { host ->
            CommonWebView.setExtraHostWhiteList(arrayListOf(host))
        }
    }
}
