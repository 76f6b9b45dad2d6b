/*
 * Mutable holder for the result of custom stack-dump setup: a success flag, a failure code, a JVM
 * offset and a small JSON object of thread settings. Its getters line up with the parameters of
 * StaticsUtil.trackCustomDumpStackInit. getApiLevel reads the running SDK level on each call
 * instead of returning a stored value.
 */
package com.renvozo.library.appcia.kit.bean;

import android.os.Build;

import androidx.annotation.Keep;

import com.renvozo.library.appcia.base.log.AppCIALog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 自定义堆栈信息
 */
@Keep
public class MtThreadListInitInfo {

    //是否初始化成功
    private boolean mIsInitSuccess;

    //初始化错误码
    private int mInitFailCode;

    //动态偏移量
    private int mOffsetJvm;

    //自定义线程
    private JSONObject mThreadList;

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public int getInitCode() {
        return mInitFailCode;
    }

    public int getOffsetJvm() {
        return mOffsetJvm;
    }

    public JSONObject getThreadList() {
        return mThreadList;
    }

    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    public void setInitCode(int initCode) {
        mInitFailCode = initCode;
    }

    public void setInitState(boolean initState) {
        mIsInitSuccess = initState;
    }

    public void setOffsetJvm(int offsetJvm) {
        mOffsetJvm = offsetJvm;
    }

    /**
     * Replaces any earlier object with a new one that holds the three values under shutDown,
     * longSuspend and tdSuspendTimeout. Until this is first called, getThreadList returns null.
     */
    public void setThreadList(final int shutdownThread, final int longSuspendThread, int tdSuspendTimeout) {
        JSONObject json = new JSONObject();
        try {
            json.put("shutDown", shutdownThread);
            json.put("longSuspend", longSuspendThread);
            json.put("tdSuspendTimeout", tdSuspendTimeout);
        } catch (JSONException e) {
            AppCIALog.d1("mightyKit", e.toString());
        } finally {
            // Runs even after a JSONException, so the field still gets whatever keys were added
            // before the failure.
            this.mThreadList = json;
        }
    }
}
