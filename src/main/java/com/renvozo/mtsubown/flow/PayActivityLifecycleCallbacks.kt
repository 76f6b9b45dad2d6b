/*
 * Watches the app's activities after a payment app has been launched and, on the return, decides
 * whether the order still needs a status check. PayHandler registers this object on the
 * Application and shares its flags resumeHandled, activityPaused and payResultReceived with it. A
 * resume waits 500 ms and unregisters this callback. A subscription session then continues through
 * proceed(); any other session gets a progress query whose answer goes to PayCallback.
 */
package com.renvozo.mtsubown.flow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import api.model.ProgressCheckReqData
import com.renvozo.library.talnenix.TalneNix
import subscription.config.TalneNixConfig
import coroutine.CoroutineScopes
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.UUID

internal class PayActivityLifecycleCallbacks(
    private val handler: PayHandler
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // For the "alipay" and "huabei" channels, a second resume inside the pending 500 ms window
        // is ignored. Other channels start a new wait on every resume.
        if (handler.resumeHandled && (TalneNixConfig.channelName == "alipay" || TalneNixConfig.channelName == "huabei")) return
        handler.resumeHandled = true
        handler.activityPaused = false

        CoroutineScopes.scope.launch {
            delay(500)
            handler.resumeHandled = false
            // A pause during the wait means the user left again. For those two channels this
            // resume is dropped, and the callback stays registered for the next one.
            if (handler.activityPaused && (TalneNixConfig.channelName == "alipay" || TalneNixConfig.channelName == "huabei")) {
                handler.activityPaused = false
                return@launch
            }

            activity.application.unregisterActivityLifecycleCallbacks(handler.lifecycleCallbacks())
            // Once a PayResultEvent has reached PayHandler, that path handles the outcome, so
            // nothing more happens here.
            if (handler.payResultReceived) return@launch

            if (EventBus.getDefault().isRegistered(handler)) {
                EventBus.getDefault().unregister(handler)
            }
            TalneNixConfig.inProgress = false

            val session = handler.session
            if (session != null && session.isSubscription) {
                session.proceed()
            } else {
                session?.showLoading()
                val request = handler.session
                // One-off payments ask for the order state, with a fresh random UUID as the
                // request id.
                TalneNix.progressCheck(
                    ProgressCheckReqData(
                        request?.orderType,
                        request?.orderId.toString(),
                        UUID.randomUUID().toString()
                    ),
                    PayCallback(handler)
                )
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        handler.activityPaused = true
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
