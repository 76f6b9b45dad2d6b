/*
 * Builds upload tasks for one configuration and shares one process-wide PuffManager among all
 * clients. The constructor creates that manager on first use, then fills the interceptor list that
 * copyInterceptors later hands out as a fresh ArrayList for each run. Each bean gets its own
 * option cloned from config.option, and cancelAll stops the ready and running tasks of the
 * dispatcher kept under this client's hash code string.
 */
package com.renvozo.puff;

import android.os.Parcel;


import com.renvozo.puff.interceptor.PuffCommand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import interceptor.ExecuteUploadInterceptor;
import interceptor.PrepareTokenInterceptor;
import interceptor.PrepareUploaderInterceptor;
import interceptor.PuffInterceptor;
import interceptor.ResumeUploadInterceptor;
import interceptor.RetryUploadInterceptor;
import app.log2.PuffLogger;

public class PuffClient extends Puff {

    public final PuffConfig config;

    public final LinkedList<PuffInterceptor> interceptors = new LinkedList<>();

    public final PuffManager manager;

    public PuffClient(PuffConfig config) {
        this.config = config;
        synchronized (this) {
            // Double-checked creation: the outer test skips the class lock once the volatile
            // mInstance is set, and the inner test stops two threads that both saw null from
            // building two managers.
            if (PuffManager.mInstance == null) {
                synchronized (PuffManager.class) {
                    if (PuffManager.mInstance == null) {
                        PuffManager.mInstance = new PuffManager();
                    }
                }
            }
            this.manager = PuffManager.mInstance;
        }
        initInterceptors();
    }

    /**
     * 初始化 PuffInterceptor 拦截器，be inherited
     */
    public void initInterceptors() {
        // Calling this again appends a second set, so copyInterceptors does it only when the list
        // is empty.
        interceptors.add(new RetryUploadInterceptor());
        interceptors.add(new PrepareTokenInterceptor());
        interceptors.add(new ResumeUploadInterceptor());
        interceptors.add(new PrepareUploaderInterceptor());
        interceptors.add(new ExecuteUploadInterceptor());
    }

    @Override
    public final PuffCall newCall(PuffBean bean) {
        PuffLogger.debugFormat("提交上传任务: %s", bean);
        return new PuffUploadTask(this, bean);
    }

    @Override
    public final void cancelAll() {
        PuffLogger.debug("业务方触发取消当前 所有的 上传任务！");
        if (manager == null) {
            return;
        }
        // The key is this client's hash code as a string; with no dispatcher under it there is
        // nothing to cancel.
        PuffDispatcher dispatcher = manager.dispatchersByTag.get(String.valueOf(hashCode()));
        if (dispatcher == null) {
            return;
        }

        synchronized (dispatcher) {
            for (PuffUploadTask call : dispatcher.readyAsyncCalls) {
                call.cancel();
            }
            for (PuffUploadTask call : dispatcher.runningAsyncCalls) {
                call.cancel();
            }
            // A cancelled running task is gone from runningAsyncCalls, so its later onCallFinished
            // finds nothing to remove.
            dispatcher.readyAsyncCalls.clear();
            dispatcher.runningAsyncCalls.clear();
        }
    }

    @Override
    public final List<PuffInterceptor> copyInterceptors() {
        if (interceptors.isEmpty()) {
            // 为空时重新初始化
            initInterceptors();
        }
        // The dispatcher casts this result to ArrayList, so the copy must stay that type; a copy
        // also keeps a run apart from later changes to the shared list.
        return new ArrayList<>(interceptors);
    }

    @Override
    public PuffBean newPuffBean(String module, String gid) {
        return new PuffBean(module, gid, null, newPuffOption());
    }

    @Override
    public PuffBean newPuffBean(final String module, final String type, final PuffFileType fileType) {
        return new PuffBean(module, type, fileType, newPuffOption());
    }

    @Override
    public final PuffOption newPuffOption() {
        // 通过 Parcel 复制默认配置
        PuffOption defOption = config.option;
        // A parcel round trip yields a new PuffOption, so a bean changing its option leaves
        // config.option as it was; extraInfo is then set straight from the default.
        Parcel parcel = Parcel.obtain();
        defOption.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PuffOption option = new PuffOption(parcel);
        parcel.recycle();
        option.extraInfo = defOption.extraInfo;
        return option;
    }

    @Override
    public void preloadTokens(final String module, final PuffFileType fileType, final String type) {
        // For type "jpg" the gid becomes "xxxxx.jpg"; the bean is a PuffCommand with preloadTokens
        // set.
        String fill = "xxxxx.";
        String gid = fill + type;

        PuffOption option = newPuffOption();
        // enable token 预拉取！
        option.preloadTokens = true;

        PuffBean bean = new PuffCommand(module, gid, fileType, option);
        ((PuffUploadTask) newCall(bean)).enqueue(null);
    }
}
