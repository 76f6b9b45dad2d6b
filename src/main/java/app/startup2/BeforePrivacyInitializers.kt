package app.startup2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.ProcessLifecycleInitializer
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.gif.GifDecoder
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import com.renvozo.belrovio.foundation.debug.floating.FloatingBallPlacer
import com.renvozo.belrovio.foundation.debug.floating.FloatingBallState
import com.renvozo.belrovio.foundation.debug.floating.FloatingBallView
import com.renvozo.belrovio.foundation.debug.panel.ActivityRegistry
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelActivity

/** The initializers that need no privacy consent; AppStartup runs them first. */

/** Keeps the app's activity registry in step with the activities that exist. */
class ActivityStackTrackerInitializer : AppInitializer {
    override fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? ComponentActivity)?.let { ActivityRegistry.addActivity(it) }
            }

            override fun onActivityDestroyed(activity: Activity) {
                (activity as? ComponentActivity)?.let { ActivityRegistry.removeActivity(it) }
            }
        })
    }
}

/** The app-wide image loader: network images through OkHttp, GIFs animated. */
class CoilInitializer : AppInitializer {
    override fun initialize(application: Application) {
        SingletonImageLoader.setSafe { context ->
            ImageLoader.Builder(context)
                .components {
                    add(OkHttpNetworkFetcherFactory())
                    add(GifDecoder.Factory())
                }
                .build()
        }
    }
}

/** The process lifecycle (foreground and background), which page tracking counts on. */
class LifecycleInitializer : AppInitializer {
    override fun initialize(application: Application) {
        ProcessLifecycleInitializer().create(application)
    }
}

/** The debug ball on every resumed activity; a tap opens the debug panel. */
class DebugFloatingBallInitializer : AppInitializer {
    override fun initialize(application: Application) {
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
            override fun onActivityResumed(activity: Activity) {
                val state = FloatingBallState.instance ?: FloatingBallState().also { FloatingBallState.instance = it }
                if (FloatingBallState.suppressed || state.activity === activity) return
                state.detachFromActivity(state.activity)
                val container = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
                state.activity = activity
                val ball = FloatingBallView(activity) {
                    activity.startActivity(Intent(activity, DebugPanelActivity::class.java).putExtra("extra_is_root", true))
                }
                container.post(FloatingBallPlacer(container, activity, ball, state, state.detachCount))
            }

            override fun onActivityPaused(activity: Activity) {
                FloatingBallState.instance?.detachFromActivity(activity)
            }
        })
    }
}

/** Lifecycle callbacks that do nothing unless overridden. */
internal abstract class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
