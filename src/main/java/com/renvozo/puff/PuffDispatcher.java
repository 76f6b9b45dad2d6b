/*
 * Runs upload tasks on a shared executor while capping how many run at once. submitCall puts a
 * task in runningAsyncCalls and gives a CallRunnable to the executor only under the cap;
 * PuffManager parks refused tasks in readyAsyncCalls. Each CallRunnable reports the start, probes
 * the network type, drives the interceptor chain in a retry loop, records timing and error text,
 * then calls back with the response and statistics. onCallFinished frees the slot, starts the next
 * waiting task or tells the manager.
 */
package com.renvozo.puff;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renvozo.puff.error.FileExistsException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.compose.animation.core.StringOutlines;
import app.AppContextHolder;
import cache.FileCacheManager;
import interceptor.InterceptorChain;
import interceptor.PuffInterceptor;
import app.log2.PuffLogger;
import upload2.PuffStatistics;
import error.DeviceIdInfo;

/**
 * A puff task dispatcher
 */
public final class PuffDispatcher {

    public interface IdleCallback {
    }

    public final IdleCallback idleCallback;

    /**
     * Cap on runningAsyncCalls, taken from config.concurrency of the client whose task first
     * created this dispatcher.
     */
    public final int maxRunningCalls;
    public final ExecutorService executorService;

    /**
     * Waiting and running tasks; cancelAll, PuffManager.enqueue and the synchronized methods here
     * hold this dispatcher's monitor while changing them.
     */
    public final ArrayDeque<PuffUploadTask> readyAsyncCalls = new ArrayDeque<>();
    public final ArrayDeque<PuffUploadTask> runningAsyncCalls = new ArrayDeque<>();

    /**
     * Body run on the executor for one task; it owns the whole attempt sequence and ends by
     * releasing the task's slot.
     */
    public final class CallRunnable implements Runnable {
        public final PuffUploadTask task;

        public CallRunnable(PuffUploadTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            PuffLogger.debug("PuffCall execute start ... ");
            if (task.callback != null) {
                task.callback.onStarted(task.bean);
            }
            // 记录开始时间
            if (task.statistics.uploadStartTimeMillis == 0L) {
                // Set only when still zero, so a start time already recorded on the task is kept.
                task.statistics.uploadStartTimeMillis = System.currentTimeMillis();
            }

            // 获取当前网络类型，默认为 4G
            Context context = AppContextHolder.context;
            // The value stays "4G" when there is no context, when a permission is not granted,
            // when the mobile subtype is not listed, or when the probe throws. "NoNetwork" is set
            // only when the active network is missing or disconnected.
            String networkType = "4G";
            if (context != null) {
                try {
                    // The probe goes on only when both the network state and the internet
                    // permission are granted through checkSelfPermission.
                    boolean hasNetworkStatePermission = !TextUtils.isEmpty("android.permission.ACCESS_NETWORK_STATE")
                            && context.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
                    if (hasNetworkStatePermission) {
                        boolean hasInternetPermission = !TextUtils.isEmpty("android.permission.INTERNET")
                                && context.checkSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED;
                        if (hasInternetPermission) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                            if (connectivityManager != null) {
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                                    int type = activeNetworkInfo.getType();
                                    // Any type other than these two keeps the default.
                                    if (type == ConnectivityManager.TYPE_WIFI) {
                                        networkType = "WIFI";
                                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                                        // 移动网络，按子类型区分
                                        int subtype = activeNetworkInfo.getSubtype();
                                        if (subtype == TelephonyManager.NETWORK_TYPE_NR) {
                                            networkType = "5G";
                                        } else {
                                            switch (subtype) {
                                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                                    networkType = "2G";
                                                    break;
                                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                                    networkType = "3G";
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                } else {
                                    networkType = "NoNetwork";
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PuffLogger.log(Log.WARN, e, "getNetworkType error");
                }
            }
            // networkType is used only for this log line in run.
            PuffLogger.debug("network type=".concat(networkType));

            Puff.PuffResponse response;
            // 执行puff的上传任务
            if (!task.cancelled) {
                // One interceptor list per run; each attempt builds a new InterceptorChain over
                // it, and the cast relies on copyInterceptors returning an ArrayList.
                List<PuffInterceptor> interceptors = task.manager.copyInterceptors();
                boolean retry = false;
                response = null;
                do {
                    InterceptorChain chain = new InterceptorChain((ArrayList<PuffInterceptor>) interceptors, task);
                    try {
                        response = chain.proceed(task);
                        if (response != null && response.isSuccess()) {
                            break;
                        }
                        if (task.cancelled) {
                            break;
                        }
                        // A -20005 status ends the loop even when canRetry allows more: with
                        // canRetry true, retry = true && !true = false, so both exit messages are
                        // logged.
                        boolean fileOverLimit = response != null && response.statusCode == -20005;
                        boolean repeatEnable = task.canRetry();
                        retry = repeatEnable && !fileOverLimit;
                        if (!retry) {
                            if (fileOverLimit) {
                                PuffLogger.debug("puffCall大流程退出1，文件超限无法重试。");
                            }
                            PuffLogger.debug("puffCall大流程退出循环1，无法重试。isRepeatEnable = " + repeatEnable);
                            break;
                        }
                        // Reached only with retry true; the while condition then starts the next
                        // attempt.
                        PuffUploadTask.waitBeforeRetry(task);
                    } catch (FileExistsException e) {
                        // 文件已存在时，使用缓存结果重试一次
                        if (!retry && task.fileExistsRetryCount < 1) {
                            // The cache path needs retry still false, so it runs at most once per
                            // run and only before any normal retry. Example: the first attempt
                            // throws, the count goes from 0 to 1, the cached value (null when no
                            // entry is found) is applied and continue re-tests retry, now true; a
                            // second throw finds retry true and breaks with response still null.
                            PuffUploadTask chainTask = chain.task;
                            if (chainTask != null) {
                                PuffClient client = chainTask.manager;
                                if ((client != null ? client.config : null) != null) {
                                    PuffBean bean = chainTask.bean;
                                    if (bean != null) {
                                        FileCacheManager cacheManager = FileCacheManager.getInstance();
                                        PuffClient chainClient = chainTask.manager;
                                        FileCacheManager.CacheItem cacheItem = cacheManager.findCache(bean.filePath, bean.fileType,
                                                bean.getFileKey(), (chainClient != null ? chainClient.config : null).cacheScope);
                                        chainTask.applyCachedValue(cacheItem != null ? cacheItem.value : null);
                                        task.fileExistsRetryCount++;
                                        task.statistics.addStep(new DeviceIdInfo("FileExistsException()"));
                                        retry = true;
                                        continue;
                                    }
                                }
                            }
                        }
                        // Reached when the cache path is not taken, including a missing task,
                        // client config or bean.
                        task.statistics.addStep(new DeviceIdInfo("PuffCall.execute() 终止循环 4: FileExistsException 且不满足重试条件"));
                        break;
                    } catch (Throwable throwable) {
                        PuffLogger.error(throwable);
                        PuffUploadTask chainTask = chain.task;
                        // Any other throwable is retried while the chain's task allows it;
                        // otherwise it becomes a -20003 error carrying the throwable's message.
                        retry = chainTask.canRetry();
                        if (!retry) {
                            response = new Puff.PuffResponse(new Puff.PuffError("PuffCall", throwable.getMessage(), -20003));
                            PuffLogger.debug("puffCall大流程退出循环2，无法重试。");
                            break;
                        }
                        PuffUploadTask.waitBeforeRetry(chainTask);
                    }
                } while (retry);
            } else {
                PuffLogger.debugFormat("检查到任务处于取消状态![%s]", task.getTaskKey());
                // A task cancelled before it starts skips the chain; the host for the error record
                // comes from the current server URL, or the text "null" when there is none.
                response = new Puff.PuffResponse(new Puff.PuffError("upload", "cancelled by user", -2));
                String host = task.getCurrentServer() != null && task.getCurrentServer().server != null
                        ? android.net.Uri.parse(task.getCurrentServer().server.url).getHost() : "null";
                PuffStatistics statistics = task.statistics;
                statistics.updateResult(response);
                statistics.recordClientError(response, host);
            }
            // Reset after every run so the count does not carry into a later run of the same task.
            task.fileExistsRetryCount = 0;
            // Covers a chain that returned null and loop exits that left response unset, such as a
            // FileExistsException on the first attempt when the cache path is not taken.
            if (response == null) {
                response = new Puff.PuffResponse(new Puff.PuffError("PuffCall",
                        "Response == null when chain end, maybe some interceptors do not return response!", -20003));
            }

            PuffLogger.debugFormat("【%s】上传任务执行完毕! 执行结果: %s", task.getTaskKey(), response);
            // 完成后，确定记录时间
            task.statistics.uploadEndTimeMillis = System.currentTimeMillis();

            // 拼接 errorMessage 信息
            if (response.error != null) {
                // An empty new message leaves errorMessage as it is; otherwise it replaces an
                // empty old one or is joined to it through StringOutlines.concat.
                String errorMsg = task.statistics.errorMessage;
                String newErrorMsg = response.error.message;
                if (!TextUtils.isEmpty(newErrorMsg)) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        errorMsg = StringOutlines.concat(errorMsg, newErrorMsg);
                    } else {
                        errorMsg = newErrorMsg;
                    }
                    task.statistics.errorMessage = errorMsg;
                }
            }

            // task.response is set before the callback runs.
            task.response = response;
            Pair<Puff.PuffResponse, PuffStatistics> wrapResult = new Pair<>(response, task.statistics);

            // 回调结果
            try {
                // A throwing callback is only logged; the finally block still clears wrapCallback
                // and calls onCallFinished, so a failing callback does not keep the slot taken.
                if (task.callback != null) {
                    task.callback.onComplete(wrapResult.first, wrapResult.second);
                } else {
                    PuffLogger.warnFormat("%s上传结束，但没有找到 callback !", task.bean.resource.getLocation());
                }
            } catch (Throwable e) {
                PuffLogger.warn(e);
            } finally {
                // 释放callback
                task.statistics.wrapCallback = null;
                // 任务执行结束
                onCallFinished(task);
            }
        }
    }

    /**
     * The manager is kept as the idle callback and later cast back to PuffManager, since
     * IdleCallback declares no methods.
     */
    public PuffDispatcher(ThreadPoolExecutor threadPoolExecutor, int maxRunningCalls, PuffManager idleCallback) {
        this.executorService = threadPoolExecutor;
        this.maxRunningCalls = maxRunningCalls;
        this.idleCallback = idleCallback;
    }

    /**
     * 提交任务
     * @return 是否提交成功
     */
    public final synchronized boolean submitCall(PuffUploadTask task) {
        // Returns false both when the cap is reached and when the task is already running;
        // PuffManager.enqueue then adds it to readyAsyncCalls unless it is there. Example: with
        // maxRunningCalls 3 and three running, a fourth task waits.
        if (runningAsyncCalls.size() < maxRunningCalls) {
            if (!runningAsyncCalls.contains(task)) {
                runningAsyncCalls.add(task);
                executorService.submit(new CallRunnable(task));
                PuffLogger.debugFormat("提交上传任务: [%s]", task.getTaskKey());
                return true;
            }
            PuffLogger.warn("重复添加任务!");
            return false;
        }
        PuffLogger.debugFormat("提交任务失败，因为当前任务数已经达到最大, 先放入等待队列! [%s]", task.getTaskKey());
        return false;
    }

    public final void onCallFinished(PuffUploadTask task) {
        // Only the head of readyAsyncCalls is tried, and it is removed only if submitCall accepts
        // it; submitCall locks the same monitor, which Java lets this thread take again.
        synchronized (this) {
            runningAsyncCalls.remove(task);
            PuffLogger.debug("onPuffCallFinished() " +
                    "called with: runningAsyncCalls = [" + runningAsyncCalls.size() + "], " +
                    "readyAsyncCalls = [" + readyAsyncCalls.size() + "]");
            // With an empty ready queue the manager is told even if other tasks still run here;
            // onAllCallsFinished checks every dispatcher itself and runs while this dispatcher
            // stays locked.
            if (readyAsyncCalls.size() > 0) {
                final PuffUploadTask nextTask = readyAsyncCalls.peekFirst();
                if (submitCall(nextTask)) {
                    readyAsyncCalls.removeFirst();
                }
            } else {
                ((PuffManager) idleCallback).onAllCallsFinished();
            }
        }
    }
}
