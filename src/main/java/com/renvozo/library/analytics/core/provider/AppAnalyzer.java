/*
 * Turns page events into an app state and into session and launch records. Creates and destroys
 * that move the total page count between 0 and 1 switch the state between NONE and INACTIVE.
 * Starts and stops count distinct active page hashes: reaching 1 on a start starts or refreshes
 * the session and records a launch start. Reaching 0 on a stop records a launch stop and schedules
 * the session end after a timeout. A start before that timeout cancels the end task, so the same
 * session continues; session fields are guarded by the session object's lock.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.utils.RandomUtil;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AppAnalyzer {

    private static final String TAG = "AppAnalyzerImpl";

    private final AtomicBoolean launchStartPending = new AtomicBoolean(true);
    private final AtomicBoolean launchStopPending = new AtomicBoolean(true);
    /**
     * Each stays true until the first session start or stop takes it with getAndSet(false), so
     * only the first launch start and the first launch stop pass true to the recorder.
     */
    private final AtomicBoolean sessionStartPending = new AtomicBoolean(true);
    private final AtomicBoolean sessionStopPending = new AtomicBoolean(true);
    /**
     * Set when startSession creates a new session id, and consumed by the next storeLaunchStart.
     */
    private final AtomicBoolean newSessionPending = new AtomicBoolean(false);

    /**
     * Mirrors the size of activePageHashes; a hash counts once however many starts it gets.
     */
    private AtomicInteger activePageCount = new AtomicInteger(0);
    private final Set<Integer> activePageHashes = new HashSet<>(8);

    private final SessionInfo session = new SessionInfo();
    private final SessionStore sessionStore;
    private final LaunchRecorder launchRecorder;
    /**
     * Returned by every page callback, and changed only at the count boundaries checked in them.
     */
    private int currentState = ActivityTaskProvider.STATE_NONE;
    private String startSource = null;
    private ContentValues appStartValues = null;
    private ContentValues appEndValues = null;
    private final AtomicReference<SessionEndTask> pendingEndTask = new AtomicReference<>();
    /**
     * The first created page with an intent seen while no page was active. Its intent and referrer
     * are used when the started page has no intent.
     */
    private SoftReference<ActivityTaskParam> firstPageRef;

    public AppAnalyzer() {
        sessionStore = new EventStoreProvider();
        launchRecorder = new LaunchCollector();
    }

    /**
     * Stores an empty session record while no session is active.
     */
    public void ensureSessionStarted() {
        synchronized (session) {
            // With no session id yet, an empty session record is stored and its row id kept.
            if (!TextUtils.isEmpty(session.sessionId)) {
                return;
            }
            session.rowId = sessionStore.storeSession("");
        }
    }

    public void setStartSource(String startSource) {
        this.startSource = startSource;
    }

    /**
     * AppAnalyzer 收到 Activity 的创建回调
     *
     * @param param 参数
     * @return 当前状态
     */
    public int onPageCreate(ActivityTaskParam param) {

        // Only the first page of an empty app (0 to 1) moves the state to INACTIVE; any other
        // create returns the state unchanged.
        if (param.prevSize == 0 && param.nowSize == 1) {
            launchStartPending.getAndSet(false);
            currentState = ActivityTaskProvider.STATE_INACTIVE;
        }
        if (firstPageRef == null && activePageCount.get() == 0 && !TextUtils.isEmpty
                (param.intent)) {
            firstPageRef = new SoftReference<>(param);
            TeemoLog.d(TAG, "Save first opened PageInfo[%s]", param);
        }
        return currentState;
    }

    public int onPageStart(ActivityTaskParam param) {

        int oldCount = activePageCount.get();
        // Example: A starts, giving count 1 and starting the session. B starts, giving 2, and
        // nothing else happens. A starts again and the count stays 2.
        if (!activePageHashes.contains(param.hashCode)) {
            activePageHashes.add(param.hashCode);
            oldCount = activePageCount.incrementAndGet();
        }

        // This also runs when the only active page is started again, because the count is read as
        // 1 without changing.
        if (oldCount == 1) {
            boolean startSession = sessionStartPending.getAndSet(false);
            startSession(param);
            storeLaunchStart(startSession, param);
            currentState = ActivityTaskProvider.STATE_ACTIVE;
        }
        return currentState;
    }

    public int onPageStop(ActivityTaskParam param) {
        int oldCount = activePageCount.get();
        if (activePageHashes.contains(param.hashCode)) {
            activePageHashes.remove(param.hashCode);
            oldCount = activePageCount.decrementAndGet();
        }

        // This also runs for a stop of an untracked page while none is active; stopSession then
        // returns early because the session is already marked stopped.
        if (oldCount == 0) {
            firstPageRef = null;
            boolean stopSession = sessionStopPending.getAndSet(false);
            storeLaunchStop(stopSession, param);
            stopSession(param);
            currentState = ActivityTaskProvider.STATE_INACTIVE;
        }
        return currentState;
    }

    public int onPageDestroy(ActivityTaskParam param) {
        // Only the destroy that empties the app (1 to 0) moves the state to NONE.
        if (param.nowSize == 0 && param.prevSize == 1) {
            launchStopPending.getAndSet(false);
            currentState = ActivityTaskProvider.STATE_NONE;
        }
        return currentState;
    }

    public void setAppStartValues(ContentValues values) {
        appStartValues = values;
    }

    public void setAppEndValues(ContentValues values) {
        appEndValues = values;
    }

    /**
     * Verify the session by current param.
     *
     * @param param the activity index params to verify the session.
     */
    private void startSession(ActivityTaskParam param) {
        // Cancelling a pending end keeps the current session id, so the refresh branch below runs
        // and no new session is created.
        final SessionEndTask task = pendingEndTask.getAndSet(null);
        if (task != null) {
            JobEngine.scheduler().remove(task);
        }
        synchronized (session) {
            session.stopped = false;
            if (TextUtils.isEmpty(session.sessionId)) {
                newSessionPending.set(true);
                // A new 32-character random id is stored and broadcast as the session start.
                session.sessionId = RandomUtil.generateString(32);
                TeemoLog.d(TAG, "Start new session:" + session.sessionId);
                session.rowId = sessionStore.storeSession(session.sessionId);
                if (session.rowId <= 0) {
                    TeemoLog.e(TAG, "Failed store session start:" + session.rowId);
                }
                broadcastSessionEvent("com.renvozo.library.analytics.ACTION_SESSION_START",
                        session.rowId, session.sessionId);
            } else {
                sessionStore.refreshSession(session.rowId, session.sessionId);
            }
        }
    }

    public static AtomicReference<SessionEndTask> getPendingEndTask(AppAnalyzer analyzer) {
        return analyzer.pendingEndTask;
    }

    private void stopSession(ActivityTaskParam param) {
        synchronized (session) {
            if (session.stopped) {
                return;
            }
            if (TextUtils.isEmpty(session.sessionId)) {
                TeemoLog.w(TAG, "current session is already empty!");
                return;
            }
            final TeemoContext context = TeemoContext.instance();
            if (context == null) {
                return;
            }
            // The timeout comes from cloud control, with 10000 passed as the default.
            int timeout = context.getCloudControlCenter().getSessionTimeout(10000);
            // An empty session record replaces the row id; the end task is created with this new
            // row id.
            session.rowId = sessionStore.storeSession("");
            session.stopped = true;
            if (session.rowId > 0) {
                SessionEndTask endTask = new SessionEndTask(session.rowId, session.sessionId);
                // Stored so that a start before the timeout can remove the task from the
                // scheduler.
                pendingEndTask.set(endTask);
                JobEngine.scheduler().post(endTask, timeout);
                TeemoLog.d(TAG, "Stop Session delay:" + timeout);
            } else {
                TeemoLog.e(TAG, "Stop Session failed:" + session.sessionId);
            }
        }
    }

    private void storeLaunchStart(boolean sessionStarted, ActivityTaskParam param) {
        boolean instantStart = false;
        String startIntent = param.intent;
        String referrer = param.referrer;
        ActivityTaskParam firstPage = firstPageRef != null ? firstPageRef.get() : null;
        boolean isFirstBuild = firstPage != null && !TextUtils.isEmpty(firstPage.intent);
        if (!TextUtils.isEmpty(startIntent)) {
            instantStart = true;
        }
        // The saved first page's intent and referrer are used only when the started page has none
        // of its own.
        if (isFirstBuild && !instantStart) {
            startIntent = firstPage.intent;
            referrer = firstPage.referrer;
            TeemoLog.d(TAG, "Override page started info[%s], referrer[%s]", startIntent,
                    referrer);
        }
        boolean sessionNew = newSessionPending.getAndSet(false);
        long rowId = launchRecorder.recordLaunchStart(sessionStarted, sessionNew, param.time,
                startIntent, referrer, startSource, appStartValues);
        // App start values are consumed by one launch start.
        appStartValues = null;
        if (rowId <= 0) {
            TeemoLog.e(TAG, "Failed store launch start:" + rowId);
        }
    }

    private void storeLaunchStop(boolean sessionStopped, ActivityTaskParam param) {
        // A stop clears the start source and both value sets, so the next launch begins without
        // them.
        startSource = null;
        long rowId = launchRecorder.recordLaunchStop(sessionStopped, param.time, param.intent,
                appEndValues);
        appEndValues = null;
        appStartValues = null;
        if (rowId <= 0) {
            TeemoLog.e(TAG, "Failed store launch stop:" + rowId);
        }
    }

    public static void dispatchSessionEvent(AppAnalyzer analyzer, String eventName, long rowId,
                                            String sessionId) {
        analyzer.broadcastSessionEvent(eventName, rowId, sessionId);
    }

    /**
     * Sent through LocalBroadcastManager with the session id and row id as extras; nothing is sent
     * without a TeemoContext.
     */
    private void broadcastSessionEvent(String eventName, long rowId, String sessionId) {
        final TeemoContext context = TeemoContext.instance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(eventName);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_SESSION_ROW_ID", rowId);
        LocalBroadcastManager.getInstance(context.getContext()).sendBroadcast(intent);
    }

    public int getActivePageCount() {
        return activePageCount.get();
    }

    public static SessionInfo getSession(AppAnalyzer analyzer) {
        return (analyzer).session;
    }

    public static SessionStore getSessionStore(AppAnalyzer analyzer) {
        return (analyzer).sessionStore;
    }

    public static class SessionInfo {

        public long rowId;
        public String sessionId;
        public boolean stopped;

        private SessionInfo() {
        }

    }

    /**
     * Runs after the session timeout. It ends the session only if the id still matches the one it
     * was created for: it clears the id so the next start creates a new session, stores an empty
     * record and broadcasts the end with the old id.
     */
    public class SessionEndTask implements Runnable {

        private long sessionRowId;
        private String sessionId;

        public SessionEndTask(long rowId, String sessionId) {
            this.sessionRowId = rowId;
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            getPendingEndTask(AppAnalyzer.this).set(null);
            synchronized (getSession(AppAnalyzer.this)) {
                String savedSessionId = getSession(AppAnalyzer.this).sessionId;
                if (TextUtils.equals(sessionId, savedSessionId)) {
                    getSession(AppAnalyzer.this).stopped = false;
                    getSession(AppAnalyzer.this).sessionId = null;
                    getSession(AppAnalyzer.this).rowId =
                            getSessionStore(AppAnalyzer.this).storeSession("");
                    dispatchSessionEvent(AppAnalyzer.this,
                            "com.renvozo.library.analytics.ACTION_SESSION_END",
                            getSession(AppAnalyzer.this).rowId, savedSessionId);
                }
            }

        }
    }

}
