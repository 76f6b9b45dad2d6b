/*
 * Turns a CommonWebView's page start and stop callbacks, and its host Activity's start and stop
 * lifecycle, into Teemo page start and stop events. Each bound Activity gets one tracker, which
 * remembers the page it last started. A single page id shared by all trackers marks the page
 * currently open in Teemo, so starting a new page closes the previous one. Backgrounding the
 * Activity stops its page, and bringing the Activity back restarts it.
 */
package com.renvozo.library.analytics.webex

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.PageTimeEventListener
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * h5页面跟踪，通过H5PageTrack.track(*)绑定Activity与WebView。
 *
 * h5页面的停止不需要手动处理。
 */
internal class H5PageTrack private constructor(
    private val mActivity: Activity,
    private val mApplication: Application
) : Application.ActivityLifecycleCallbacks, PageTimeEventListener {

    /**
     * Page this tracker last started and has not stopped. It is kept across onActivityStopped so
     * that onActivityStarted can resume it.
     */
    private var mLastPageId: String? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (mActivity === activity) {
            // On destroy the tracker unregisters itself and drops its cache entry, so the same
            // Activity could be bound again.
            mApplication.unregisterActivityLifecycleCallbacks(this)
            sCACHE.remove(activity)
            if (sLastPageID != null && TextUtils.equals(sLastPageID , mLastPageId)){
                mLastPageId = null
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (mActivity === activity) {
            TeemoLog.d(TAG, "onActivityStarted:$activity, sLastPageID=$sLastPageID")
            if (!TextUtils.isEmpty(mLastPageId)) {
                startPage(mLastPageId!!)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (mActivity === activity) {
            TeemoLog.d(TAG, "onActivityStarted:$activity, sLastPageID=$sLastPageID")
            // Stops the page only while this Activity's page is still the globally open one. If
            // another tracker has since started a page, that page stays open.
            if (!TextUtils.isEmpty(mLastPageId) && TextUtils.equals(sLastPageID, mLastPageId)) {
                stopPage(mLastPageId!!)
            }
        }
    }

    override fun onPageStart(pageId: String) {
        startPage(pageId)
        mLastPageId = pageId
    }

    override fun onPageStop(pageId: String) {
        stopPage(pageId)
        mLastPageId = null
    }

    companion object {
        private const val TAG = "H5PageTrack"

        /**
         * Shared by every tracker: the page currently open in Teemo, or null when none is open.
         */
        private var sLastPageID: String? = null
        private val sCACHE: MutableMap<Activity, WeakReference<H5PageTrack>> =
            HashMap(8)

        private fun startPage(pageID: String) {
            val lastPageID = sLastPageID
            // Example: with "a" open, startPage("b") stops "a" and starts "b". Calling
            // startPage("a") while "a" is open sends a second start with no stop.
            if (null != lastPageID && !TextUtils.equals(lastPageID, pageID)) {
                Teemo.trackPageStop(lastPageID)
            }
            Teemo.trackPageStart(pageID)
            sLastPageID = pageID
        }

        private fun stopPage(pageID: String) {
            Teemo.trackPageStop(pageID)
            sLastPageID = null
        }

        fun track(application: Application, activity: Activity, commonWebView: CommonWebView) {
            // An Activity whose tracker is still reachable is not bound again, so a second call
            // leaves the first listener in place.
            val h5PageTrackWeakReference = sCACHE[activity]
            val h5PageTrack = h5PageTrackWeakReference?.get()
            if (h5PageTrack != null) return
            val track = H5PageTrack(activity, application)
            // Callbacks are registered before the listener is set and the tracker is cached.
            application.registerActivityLifecycleCallbacks(track)
            commonWebView.setWebPageTimeEventListener(track)
            sCACHE[activity] = WeakReference(track)
        }

    }

}
