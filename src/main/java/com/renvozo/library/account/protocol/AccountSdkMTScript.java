/*
 * Thin BaseCommandScript subclass that protocol handlers create for each request to fetch the
 * page's parameters. processParams forwards a typed callback to requestParams, while execute does
 * no work and only returns true.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseCommandScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * 自定义 业务实现MTScript协议 的类
 * <p>
 * 通过这个来获取带回调返回值的参数
 */
public class AccountSdkMTScript extends BaseCommandScript {

    public AccountSdkMTScript(Activity activity, CommonWebView commonWebView, Uri scriptUri) {
        super(activity, commonWebView, scriptUri);
    }


    /**
     * 获取web传递的参数
     *
     * @param callback 接收参数的回调
     */
    public <T extends UnProguard> void processParams(JsonParamCallback<T> callback) {
        requestParams(callback);
    }


    @Override
    public boolean execute() {
        return true;
    }


    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
