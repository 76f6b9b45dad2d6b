/*
 * Receives page lifecycle events from app processes as insert calls whose "key" is "pid:pageHash",
 * and process crashes as delete calls keyed by pid. Each event updates the shared PageStateMap and
 * samples the total page count before and after. It packs the result into an ActivityTaskParam and
 * passes it to the shared AppAnalyzer. The analyzer's returned app state is compared with the last
 * one seen, and foreground or background transitions are posted to the observer hub. A stop of the
 * last active page is deferred through a pending runnable, so a following start of another page is
 * counted first.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.util.SparseIntArray;

import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.base.observer.EventAddedObserver;
import com.renvozo.library.analytics.base.observer.ObserverSubject;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.event.NotifyAppVisibilityTask;
import com.bradalin.event.NotifyEventAddedTask;
import com.bradalin.event.TeemoObserverHub;

import java.io.File;

/**
 * Provider that receives page lifecycle events (create, start, stop, destroy, crash) from the
 * app processes, keeps track of the page states and derives the app's foreground state from them.
 * Every handled event returns a uri carrying "prevSize", "nowSize", "prevState" and "nowState".
 */
public final class ActivityTaskProvider extends ContentProvider {

    private static final String TAG = "ActivityTaskProvider";

    // none
    public static final int STATE_NONE = 0;
    // inactive
    public static final int STATE_INACTIVE = 1;
    // active
    public static final int STATE_ACTIVE = 2;

    /**
     * Transition codes that handleAppStateChange derives; only the START and STOP codes lead to
     * notifications.
     */
    private static final int STATE_TRANSIT_FROM_CREATE = 101;

    private static final int STATE_TRANSIT_FROM_START = 102;
    private static final int STATE_TRANSIT_FROM_STOP = 103;
    private static final int STATE_TRANSIT_FROM_DESTROY = 104;

    /**
     * Codes the uriMatcher returns for the paths registered in onCreate; insert and delete
     * dispatch on them.
     */
    private static final int URI_CREATE_ACTIVITY = 1;
    private static final int URI_DESTROY_ACTIVITY = 2;
    private static final int URI_START_ACTIVITY = 3;
    private static final int URI_STOP_ACTIVITY = 4;
    private static final int URI_CRASH_ACTIVITY = 5;
    private static final int URI_SET_START_SOURCE = 6;
    private static final int URI_APP_AUTO_EVENT = 7;

    /**
     * File in the app's files directory that holds the full name of the most recently started
     * page.
     */
    private static final String FULL_NAME_AC_FILE = "tm_f_l_ac_i";

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * These are static, so every provider instance in the process shares the page states, the
     * analyzer and appState.
     */
    private static final PageStateMap pageStateMap = new PageStateMap();
    private static final AppAnalyzer appAnalyzer = new AppAnalyzer();

    /**
     * Last app state handed to handleAppStateChange; it is read and replaced under the class lock.
     */
    private static int appState = STATE_NONE;

    private static boolean saveFullNameEnabled = false;
    /**
     * In-memory copy of the file contents, filled lazily by loadCachedFullName.
     */
    private static String cachedFullName = null;

    /**
     * The deferred stop created most recently, or null. Each new PageInvisibleDelayRunnable
     * replaces it, and the field is cleared when the registered runnable runs.
     */
    private Runnable pendingInvisibleTask;

    /**
     * Posted to the job scheduler, so the analyzer stores its initial empty session record there
     * and not inside onCreate.
     */
    private void scheduleAnalyzerInit() {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                getAppAnalyzer().ensureSessionStarted();
            }
        });
    }

    /**
     * Handle the page stop activity.
     */
    private Uri onPageStop(int pid, int pageHash, ContentValues values) {
        // A stop only rewrites the page's state, so prevSize equals nowSize unless the page was
        // not tracked yet.
        int prevSize = pageStateMap.countPageStates();
        int previousState = pageStateMap.putPageState(pid, pageHash, STATE_INACTIVE,
                STATE_NONE);
        int nowSize = pageStateMap.countPageStates();

        ActivityTaskParam param = buildActivityTaskParam(pageHash, prevSize, nowSize, previousState,
                STATE_INACTIVE, values);

        final AppAnalyzer analyzer = getAppAnalyzer();
        // When this is the last active page, the analyzer update is deferred. Example: A stops
        // while active, then B starts before the runnable runs. The analyzer counts B first (2),
        // and the flushed stop of A leaves 1, so no background transition happens.
        if (analyzer.getActivePageCount() == 1) {
            TeemoLog.i(TAG, "PageInvisibleDelayRunnable submit with:[%s]", param);
            // The runnable's constructor registers itself as pendingInvisibleTask before it is
            // posted.
            JobEngine.scheduler().post(new PageInvisibleDelayRunnable(param));
        } else {
            // Another page is still active, so the stop cannot end the foreground and is applied
            // at once.
            handleAppStateChange(analyzer.onPageStop(param));
        }
        return buildStateUri(prevSize, nowSize, previousState, STATE_INACTIVE);
    }

    /**
     * Handle the crash of a process: every page it still holds is stopped and destroyed.
     *
     * @return the number of handled pages
     */
    private int onPageCrash(int pid) {
        // remove all page hash in this page id.
        SparseIntArray array = pageStateMap.getPageStates(pid);
        // Null when the process never reported a page. getPageStates returns a copy, so removing
        // entries below does not disturb this loop.
        if (array == null) {
            return 0;
        }
        // A crash carries no page data, so the synthetic stop and destroy events share the current
        // time and an empty name and intent.
        final ContentValues iv = new ContentValues();
        iv.put("time", System.currentTimeMillis());
        iv.put("name", "");
        iv.put("intent", "");
        int size = array.size();
        for (int i = 0; i < size; i++) {
            int pageHash = array.keyAt(i);
            int previousState = array.valueAt(i);
            // Active pages are stopped before they are destroyed, so the analyzer's active count
            // drops first. Example: one active and one inactive page yield one stop and two
            // destroys.
            if (previousState == STATE_ACTIVE) {
                onPageStop(pid, pageHash, iv);
            }
            // Entries whose state is NONE are only removed from the map; the analyzer is not told
            // about them.
            if (previousState != STATE_NONE) {
                onPageDestroy(pid, pageHash, iv);
            } else {
                pageStateMap.removePageState(pid, pageHash, STATE_NONE);
            }
        }
        TeemoLog.i(TAG, "Destroy %s page on crash.", size);
        // The count covers every entry of the copied array, whatever its state.
        return size;
    }

    private void handleAppStateChange(int nowAppState) {
        final int previousState;
        // The swap happens under one lock, so concurrent events each see a distinct previous
        // state.
        synchronized (ActivityTaskProvider.class) {
            previousState = appState;
            appState = nowAppState;
        }
        int transitState;
        // Example: previous INACTIVE and now ACTIVE gives STATE_TRANSIT_FROM_START. Equal states
        // give 0, and nothing is notified.
        if (nowAppState == previousState) {
            transitState = 0;
        } else if (previousState == STATE_NONE && nowAppState == STATE_INACTIVE) {
            transitState = STATE_TRANSIT_FROM_CREATE;
        } else if (previousState == STATE_INACTIVE && nowAppState == STATE_ACTIVE) {
            transitState = STATE_TRANSIT_FROM_START;
        } else if (previousState == STATE_ACTIVE && nowAppState == STATE_INACTIVE) {
            transitState = STATE_TRANSIT_FROM_STOP;
        } else if (previousState == STATE_INACTIVE && nowAppState == STATE_NONE) {
            transitState = STATE_TRANSIT_FROM_DESTROY;
        } else {
            // Any other pair, such as NONE straight to ACTIVE, is logged and dropped; appState has
            // already taken the new value.
            transitState = -1;
        }
        if (transitState == -1) {
            TeemoLog.e(TAG, "App ChangedState calculate warring with:[%s, %s]", previousState,
                    nowAppState);
            return;
        }
        TeemoLog.d(TAG, "App ChangedState with:[%s, %s]->[%s]", previousState, nowAppState,
                transitState);
        if (transitState != 0) {
            notifyAppState(transitState);
        }
    }

    /**
     * Entering the foreground posts event code 102 and visibility true; entering the background
     * posts 101 and false. Each is posted only when its subject has observers, and exceptions are
     * logged so a failing hub cannot break page event handling.
     */
    private void notifyAppState(int transitState) {
        try {
            TeemoObserverHub hub = TeemoObserverHub.instance;
            switch (transitState) {

                case STATE_TRANSIT_FROM_START: {
                    ObserverSubject<EventAddedObserver> eventObservers = hub.eventAddedSubject;
                    if (eventObservers != null && eventObservers.getObserverCount() > 0) {
                        JobEngine.scheduler().post(new NotifyEventAddedTask(hub, 102));
                    }
                    ObserverSubject<AppVisibilityObserver> visibilityObservers =
                            hub.appVisibilitySubject;
                    if (visibilityObservers != null && visibilityObservers.getObserverCount() > 0) {
                        JobEngine.scheduler().post(new NotifyAppVisibilityTask(hub, true));
                    }
                    break;
                }
                case STATE_TRANSIT_FROM_STOP: {
                    ObserverSubject<EventAddedObserver> eventObservers = hub.eventAddedSubject;
                    if (eventObservers != null && eventObservers.getObserverCount() > 0) {
                        JobEngine.scheduler().post(new NotifyEventAddedTask(hub, 101));
                    }
                    ObserverSubject<AppVisibilityObserver> visibilityObservers =
                            hub.appVisibilitySubject;
                    if (visibilityObservers != null && visibilityObservers.getObserverCount() > 0) {
                        JobEngine.scheduler().post(new NotifyAppVisibilityTask(hub, false));
                    }
                    break;
                }
                // Create and destroy transitions notify no one.
                default:
                    break;
            }
        } catch (Exception e) {
            TeemoLog.e(TAG, "", e);
        }
    }

    /**
     * Handle the page destroy activity.
     */
    private Uri onPageDestroy(int pid, int pageHash, ContentValues values) {
        int prevSize = pageStateMap.countPageStates();
        // Removing a tracked page makes nowSize one less than prevSize; the analyzer treats 1 to 0
        // as the app having no pages left.
        int previousState = pageStateMap.removePageState(pid, pageHash,
                STATE_NONE);
        int nowSize = pageStateMap.countPageStates();

        // Any deferred stop is applied before this destroy, so the analyzer sees the stop and then
        // the destroy.
        flushPendingInvisibleTask("onDestroy");

        ActivityTaskParam param = buildActivityTaskParam(pageHash, prevSize, nowSize, previousState,
                STATE_NONE, values);
        handleAppStateChange(getAppAnalyzer().onPageDestroy(param));
        return buildStateUri(prevSize, nowSize, previousState, STATE_NONE);
    }

    /**
     * Handle the page start activity. The start activity method could be invoked some times
     * compared with the create method.
     */
    private Uri onPageStart(int pid, int pageHash, ContentValues values) {
        // Repeated starts of the same page only rewrite its entry, so the count does not change.
        int prevSize = pageStateMap.countPageStates();
        int previousState = pageStateMap.putPageState(pid, pageHash, STATE_ACTIVE,
                STATE_NONE);
        int nowSize = pageStateMap.countPageStates();

        ActivityTaskParam param = buildActivityTaskParam(pageHash, prevSize, nowSize, previousState,
                STATE_ACTIVE, values);
        handleAppStateChange(getAppAnalyzer().onPageStart(param));

        // This runs after the analyzer has counted the start, which is what keeps a page switch
        // from looking like a trip to the background.
        flushPendingInvisibleTask("onStart");

        saveCachedFullName(param);

        return buildStateUri(prevSize, nowSize, previousState, STATE_ACTIVE);
    }

    /**
     * Plain setter; the callers in this file hold the provider's lock.
     */
    public static Runnable setPendingInvisibleTask(ActivityTaskProvider provider, Runnable task) {
        provider.pendingInvisibleTask = task;
        return task;
    }

    /**
     * Handle the page create activity.
     *
     * @return returned uri
     */
    private Uri onPageCreate(int pid, int pageHash, ContentValues values) {
        // A new page adds one entry, and the analyzer treats 0 to 1 as the app's first page.
        int prevSize = pageStateMap.countPageStates();
        int previousState = pageStateMap.putPageState(pid, pageHash, STATE_INACTIVE,
                STATE_NONE);
        int nowSize = pageStateMap.countPageStates();

        ActivityTaskParam param = buildActivityTaskParam(pageHash, prevSize, nowSize, previousState,
                STATE_INACTIVE, values);
        handleAppStateChange(getAppAnalyzer().onPageCreate(param));
        return buildStateUri(prevSize, nowSize, previousState, STATE_INACTIVE);
    }

    private void saveCachedFullName(ActivityTaskParam param) {
        // Writes happen only while saving is enabled and the event carries a full name.
        if (saveFullNameEnabled && param != null && param.fullName != null) {
            final Context context = getContext();
            if (context == null) {
                TeemoLog.d(TAG, "ctx is null");
                return;
            }
            final String fullName = param.fullName;
            JobEngine.scheduler().post(new Runnable() {
                @Override
                public void run() {
                    // Fills cachedFullName from the file before the file is overwritten. Once the
                    // cache is non-null it is never reloaded, so it keeps the name that was stored
                    // before this write.
                    if (getCachedFullName() == null) {
                        loadCachedFullName(context);
                    }
                    TeemoLog.d(TAG, "current: " + fullName);
                    IoUtil.mmapSetFileString(new File(context.getFilesDir(), FULL_NAME_AC_FILE),
                            fullName);
                }
            });
        }
    }

    /**
     * The unlocked check skips the lock in the common case, and the second check runs under the
     * lock. The task is removed from the scheduler and run inline; the lock is reentrant, and
     * run() clears the field, so the stop is applied once.
     */
    private void flushPendingInvisibleTask(String reason) {
        if (pendingInvisibleTask != null) {
            synchronized (ActivityTaskProvider.this) {
                if (pendingInvisibleTask != null) {
                    JobEngine.scheduler().remove(pendingInvisibleTask);
                    TeemoLog.i(TAG, "PageInvisibleDelayRunnable ahead with:[%s]", reason);
                    pendingInvisibleTask.run();
                }
            }
        }
    }

    /**
     * A deferred page stop; only the instance currently registered as pending applies its stop,
     * and earlier ones return without effect.
     */
    public class PageInvisibleDelayRunnable implements Runnable {

        private final ActivityTaskParam param;

        public PageInvisibleDelayRunnable(ActivityTaskParam param) {
            this.param = param;

            synchronized (ActivityTaskProvider.this) {
                ActivityTaskProvider.setPendingInvisibleTask(ActivityTaskProvider.this, this);
            }
        }

        @Override
        public void run() {
            synchronized (ActivityTaskProvider.this) {
                if (ActivityTaskProvider.getPendingInvisibleTask(ActivityTaskProvider.this)
                        != this) {
                    //缓存的新的任务，本次被忽略
                    TeemoLog.w(TAG, "PageInvisibleDelayRunnable cancel:[Cache isn't self!]");
                    return;
                }
                // The field is cleared before the analyzer call, so a later flush cannot run this
                // stop again.
                ActivityTaskProvider.setPendingInvisibleTask(ActivityTaskProvider.this, null);
            }
            TeemoLog.d(TAG, "PageInvisibleDelayRunnable real operation:[%s]", param);
            // Example: the analyzer's count goes from 1 to 0 and it returns INACTIVE; with ACTIVE
            // as the last state, observers are told the app went to the background.
            int nowState = getAppAnalyzer().onPageStop(param);
            dispatchAppState(ActivityTaskProvider.this, nowState);
        }
    }

    @Override
    public boolean onCreate() {
        Log.i(TAG, "On Create with pid:" + Process.myPid());
        // Each path under the authority maps to one URI_* code.
        final String authority = ProviderUris.getAuthority(getContext());
        uriMatcher.addURI(authority, "create", URI_CREATE_ACTIVITY);
        uriMatcher.addURI(authority, "destroy", URI_DESTROY_ACTIVITY);
        uriMatcher.addURI(authority, "start", URI_START_ACTIVITY);
        uriMatcher.addURI(authority, "stop", URI_STOP_ACTIVITY);
        uriMatcher.addURI(authority, "crash", URI_CRASH_ACTIVITY);
        uriMatcher.addURI(authority, "setStartSource", URI_SET_START_SOURCE);
        uriMatcher.addURI(authority, "setAutoEventParams", URI_APP_AUTO_EVENT);
        scheduleAnalyzerInit();

        LaunchCollector.Companion.scheduleDelayedReport(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every URI handled here must carry a "key" of the form "pid:pageHash", even
        // setStartSource and setAutoEventParams. A missing key or a non-numeric part throws before
        // dispatch.
        int match = uriMatcher.match(uri);
        TeemoLog.d(TAG, "OnAction:%s with:%s", match, uri);
        String key = uri.getQueryParameter("key");
        String[] splits = key.split(":");
        int pid = Integer.parseInt(splits[0]);
        int pageHash = Integer.parseInt(splits[1]);
        switch (match) {

            case URI_CREATE_ACTIVITY:
                return onPageCreate(pid, pageHash, values);
            case URI_START_ACTIVITY:
                return onPageStart(pid, pageHash, values);
            case URI_DESTROY_ACTIVITY:
                return onPageDestroy(pid, pageHash, values);
            case URI_STOP_ACTIVITY:
                return onPageStop(pid, pageHash, values);
            case URI_SET_START_SOURCE:
                return handleStartSource(values);
            case URI_APP_AUTO_EVENT:
                return handleAppEvent(uri.getQueryParameter("event"), values);
            default:
                // "crash" also matches, but it is handled only through delete, so an insert on it
                // throws here.
                throw new UnsupportedOperationException("Unsupported URL " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The key here is the pid alone. The method returns -1 for a non-numeric or missing key,
        // -2 for pid 0 or any URI other than crash, and otherwise the number of pages handled.
        int match = uriMatcher.match(uri);
        TeemoLog.d(TAG, "OnDelete:%s with:%s", match, uri);
        String key = uri.getQueryParameter("key");
        int pid;
        try {
            pid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            TeemoLog.e(TAG, "" + e);
            return -1;
        }
        if (pid != 0 && match == URI_CRASH_ACTIVITY) {
            return onPageCrash(pid);
        }
        return -2;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public static void dispatchAppState(ActivityTaskProvider provider, int nowState) {
        provider.handleAppStateChange(nowState);
    }

    public static AppAnalyzer getAppAnalyzer() {
        return appAnalyzer;
    }

    public static Runnable getPendingInvisibleTask(ActivityTaskProvider provider) {
        return provider.pendingInvisibleTask;
    }

    public static void setSaveFullNameEnabled(boolean enabled) {
        ActivityTaskProvider.saveFullNameEnabled = enabled;
    }

    /**
     * Returns the cache when it is set, and rechecks under the class lock in case another thread
     * filled it. Otherwise it reads the file under the lock; a null context returns null without
     * reading.
     */
    public static String loadCachedFullName(Context context) {
        if (cachedFullName != null) {
            return cachedFullName;
        }
        synchronized (ActivityTaskProvider.class) {
            if (cachedFullName != null) {
                return cachedFullName;
            }
        }
        if (context == null) {
            return null;
        }
        String fullName;
        synchronized (ActivityTaskProvider.class) {
            fullName = cachedFullName = IoUtil.mmapGetFileString(
                    new File(context.getFilesDir(), FULL_NAME_AC_FILE));
        }
        return fullName;
    }

    public static String getCachedFullName() {
        return cachedFullName;
    }

    /**
     * Example: (1, 1, 2, 1) gives the "return" URI from ProviderUris with
     * ?prevSize=1&nowSize=1&prevState=2&nowState=1 appended.
     */
    private Uri buildStateUri(int prevSize, int nowSize, int prevState, int nowState) {
        final String uri = ProviderUris.buildUri(getContext(), "return");
        return Uri.parse(uri) //
                .buildUpon() //
                .appendQueryParameter("prevSize",
                        String.valueOf(prevSize)) //
                .appendQueryParameter("nowSize",
                        String.valueOf(nowSize)) //
                .appendQueryParameter("prevState",
                        String.valueOf(prevState)) //
                .appendQueryParameter("nowState",
                        String.valueOf(nowState)).build();
    }

    private ActivityTaskParam buildActivityTaskParam(int pageHash, int prevSize, int nowSize,
                                                     int prevState, int nowState,
                                                     ContentValues values) {
        // The event must carry "time": getAsLong returns null when it is absent, and the unboxing
        // then throws. The other keys may be absent and become null fields.
        long time = values.getAsLong("time");
        return ActivityTaskParam.obtain(prevSize, nowSize, prevState, nowState, pageHash,
                values.getAsString("name"),
                values.getAsString("intent"),
                time,
                values.getAsString("fullname"),
                values.getAsString("Referrer"));
    }

    private Uri handleStartSource(ContentValues values) {
        // Neither this handler nor handleAppEvent changes page states, so both counts are the
        // current total and both states are NONE.
        int array = pageStateMap.countPageStates();
        getAppAnalyzer().setStartSource(
                values.getAsString("startSource"));

        return buildStateUri(array, array, STATE_NONE, STATE_NONE);
    }

    private Uri handleAppEvent(String name, ContentValues values) {
        int array = pageStateMap.countPageStates();

        // Event names other than these two are accepted and ignored.
        if ("app_start".equals(name)) {
            getAppAnalyzer().setAppStartValues(values);
        } else if ("app_end".equals(name)) {
            getAppAnalyzer().setAppEndValues(values);
        }

        return buildStateUri(array, array, STATE_NONE, STATE_NONE);
    }

}
