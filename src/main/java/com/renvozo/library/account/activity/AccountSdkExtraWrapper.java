/*
 * Fills an AccountSdkExtra so the WebView opens an account H5 page. The page is loaded from the
 * packaged local module, or from the dev URL when one has been set on AccountSdkWebViewActivity.
 */
package com.renvozo.library.account.activity;

import android.text.TextUtils;

import androidx.compose.animation.core.StringOutlines;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.WebH5ModularUtils;

/**
 * 封装item的真正数据
 */
public class AccountSdkExtraWrapper {

    /**
     * 通过本地的本地资源建
     *
     * @param name    要加载的页面路径，为空时使用本地首页
     * @param webView 追加在页面地址之后的内容
     */
    public static void baseLocalWrapper(AccountSdkExtra localData, String name, String webView) {
        String onlineDevUrl = AccountSdkWebViewActivity.getDevUrl();
        boolean isTrue = TextUtils.isEmpty(onlineDevUrl);
        // 使用本地静态文件, 或者本地运行的（开发专用）
        if (TextUtils.isEmpty(name)) {
            name = MTAccount.getLocalH5Index();
        }
        // 本地或在线测试环境
        String url = isTrue ? "file://" + WebH5ModularUtils.getModularFilePath(MTAccount.getLocalH5ModuleName(), name)
            : StringOutlines.concat(onlineDevUrl, name);

        if (!TextUtils.isEmpty(webView)) {
            url = StringOutlines.concat(url, webView);
        }
        localData.url = url;
        localData.mIsInitMTAppClientInfo = true;
        if (isTrue) {
            localData.mIsLocalUrl = true;
            localData.mLocalModular = MTAccount.getLocalH5ModuleName();
            localData.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
        }
    }
}
