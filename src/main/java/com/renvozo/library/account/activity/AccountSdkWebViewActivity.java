/*
 * Account H5 WebView screen, plus static entry points that build an AccountSdkExtra, point it at a
 * local H5 page or any URL, and launch this activity with it under the extra key
 * "AccountSdkExtra". Most local-page launchers go through AccountSdkExtraWrapper.baseLocalWrapper,
 * which reads the static dev URL, so devSetDebugUrl must run before a launch for that URL to take
 * effect. While it is alive, the activity closes itself on a login-other event. On resume it also
 * closes when it is showing the local home page and there is no access token.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.utils.WebH5ModularUtils;

import app.AppContextHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 通行证引流 H5 WebView Activity
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {
    /**
     * 开发模式的自定义地址
     */
    private static String ONLINE_DEV_URL;

    /**
     * 获取登录的结果
     */
    public static final String RESULT_DATA_TOKEN = "ResultToken";
    /**
     * Kept in a field so the same instance can be removed in onDestroy; observeForever is not tied
     * to a lifecycle, so it keeps the observer until it is removed.
     */
    private final AccountEventListener accountEventListener = new AccountEventListener() {
        @Override
        public void loginOther(AccountSdkLoginOtherEvent accountSdkLoginOtherEvent) {
            super.loginOther(accountSdkLoginOtherEvent);
            AccountSdkWebViewActivity.this.finish();
        }
    };

    /**
     * 仅仅 DEV 使用
     *
     * @param url 打开的url
     */
    @Deprecated
    public static void devOpenDebugUrl(Activity activity, String url) {
        // Sets the dev URL first, then opens the given url with no user agent and requestCode -1,
        // which makes start launch without asking for a result.
        devSetDebugUrl(url);
        openUrl(activity, url, null, -1);
    }

    /**
     * 仅仅 DEV 使用
     *
     * @param url url
     */
    @Deprecated
    public static void devSetDebugUrl(String url) {
        // An empty or null url clears the dev URL, so local files are used again.
        if (TextUtils.isEmpty(url)) {
            ONLINE_DEV_URL = null;
            return;
        }
        // Adds a trailing slash so that relative page names append cleanly, e.g. a base "dev"
        // becomes "dev/", and "index.html" then gives "dev/index.html" in getLocalOrDevUrl.
        if (!url.endsWith("/")) {
            url += "/";
        }
        ONLINE_DEV_URL = url;
    }

    @Deprecated
    public static String getDevUrl() {
        return ONLINE_DEV_URL;
    }

    /**
     * 启动账户H5的本地页面
     *
     * @param context 上下文对象
     * @param clientId  appId
     * @param path    本地assert中的白页的文件路径
     */
    public static Intent getIntent(Context context, String clientId, String path) {
        Intent newIntent = new Intent(context, AccountSdkWebViewActivity.class);
        // Only builds the Intent; the caller decides how and when to launch it.
        AccountSdkExtra item = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(item, path, null);
        newIntent.putExtra("AccountSdkExtra", item);
        return newIntent;
    }

    /**
     * ！兼容性参数，请不要使用！
     *
     * @param relativeUrl     relative url
     * @return localOrDevUrl
     */
    @Deprecated
    public static String getLocalOrDevUrl(String relativeUrl) {
        // 使用本地静态文件, 或者本地运行的（开发专用）
        return TextUtils.isEmpty(ONLINE_DEV_URL)
            ? "file://" + (WebH5ModularUtils.getModularFilePath(MTAccount.getLocalH5ModuleName(), relativeUrl))
            : ONLINE_DEV_URL + relativeUrl;
    }

    /**
     * 使用WebView打开url，在WebView内部
     *
     * @param context     context
     * @param url         url
     * @param requestCode 请求码
     */
    public static void openUrl(Activity context,
        String url,
        String userAgent,
        int requestCode) {
        // Uses the host client id, marks the page as not local and forces the title bar on.
        AccountSdkExtra item = new AccountSdkExtra(MTAccount.getHostClientId());
        item.url = url;
        item.mIsLocalUrl = false;
        // 如果不需要userAgent，它为空就可以了
        item.userAgent = userAgent;
        item.setShowTitleBar(true);
        start(context, item, requestCode);
    }

    /**
     * 启动账户H5
     *
     * @param context  context
     */
    public static void start(Context context, String clientId) {
        AccountSdkExtra item = new AccountSdkExtra(clientId);
        // 使用本地静态文件, 或者本地运行的（开发专用）
        AccountSdkExtraWrapper.baseLocalWrapper(item, MTAccount.getLocalH5Index(), null);
        start(context, item);
    }

    /**
     * 启动账户H5的本地页面
     *
     * @param context  上下文对象
     * @param clientId  appId
     * @param path     本地assert中的白页的文件路径
     * @param fragment html 的锚点，例如：fragment 内容为 access_token=token&a=b，html 访问的时候，
     *                 在 webview 控制台输出 location.hash，得到的结果为：#/user_info#access_token=token&a=b。
     */
    public static void startAccountFunction(Context context, String clientId, String path, String fragment) {
        AccountSdkExtra item = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(item, path, fragment);
        start(context, item);
    }

    /**
     * 启动账户H5的本地页面
     *
     * @param activity  当前对象
     * @param clientId   appId
     * @param path      本地assert中的白页的文件路径
     * @param fragment html 的锚点，例如：fragment 内容为 access_token=token&a=b，html 访问的时候，
     *                 在 webview 控制台输出 location.hash，得到的结果为：#/user_info#access_token=token&a=b。
     * @param requestCode 请求码
     */
    public static void startAccountFunction(Activity activity,
        String clientId, 
        String path,
        String fragment,
        int requestCode) {
        AccountSdkExtra item = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(item, path, fragment);
        start(activity, item, requestCode);
    }

    /**
     * 启动账户H5的本地页面
     *
     * @param activity  当前对象
     * @param clientId   appId
     * @param path      本地assert中的白页的文件路径
     */
    public static void startAccountFunction(Activity activity, String clientId, String path) {
        // Passes a null fragment to the Context overload, which launches with startActivity, so no
        // result comes back.
        startAccountFunction(activity, clientId, path, null);
    }

    /**
     * 启动账户H5的本地页面，为了获取回调, extra的时候需要特别注意是否使用本地的内容
     *
     * @param context     context
     * @param item      AccountSdkExtra
     * @param requestCode 请求码
     */
    public static void start(Activity context, AccountSdkExtra item, int requestCode) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        // If putting the extra throws, the extras class loader is set to this class's loader and
        // the put is tried once more; a second failure reaches the caller.
        try {
            intent.putExtra("AccountSdkExtra", item);
        } catch (Exception ex) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", item);
        }
        // A negative requestCode, such as -1, means no result is wanted; 0 or above asks for one.
        if (requestCode >= 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 启动账户H5
     *
     * @param context  context
     * @param item   AccountSdkExtra
     */
    public static void start(Context context, AccountSdkExtra item) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        try {
            intent.putExtra("AccountSdkExtra", item);
        } catch (Exception ex) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", item);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用于 ACCOUNT SDK 内部的引流页面，不可外部调用
     *
     * @param item     item
     */
    public static void startActivityForResult(Activity context,
        AccountSdkExtra item,
        int requestCode) {
        // SDK内部使用
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        try {
            intent.putExtra("AccountSdkExtra", item);
        } catch (Exception ex) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", item);
        }
        // Passes requestCode straight through, without the negative-value check that
        // start(Activity, item, requestCode) makes.
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 注册账户H5页面，为了获取回调, extra的时候需要特别注意是否使用本地的内容
     *
     * @param activity     context
     * @param clientId      appId
     */
    public static void startRegister(Activity activity,
        String clientId) {
        AccountSdkExtra item = new AccountSdkExtra(clientId);
        // The path carries a hash route to the register page; requestCode -1 means no result is
        // expected.
        AccountSdkExtraWrapper.baseLocalWrapper(item, "index.html#/register", null);
        AccountSdkWebViewActivity.start(activity, item, -1);
    }

    public static void start(String clientId, String data) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        String gotoUrl = null;
        try {
            // data is URL-encoded into the query of the hash route. If encoding throws, gotoUrl
            // stays null and baseLocalWrapper falls back to the local index page.
            gotoUrl = "index.html#/grant_client_callback?data=" + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AccountSdkLog.e(e.toString(), e);
        }
        AccountSdkLog.e("transformTokenByClientId: gotoUrl:" + gotoUrl);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, gotoUrl, null);
        // Launches from the application context held by AppContextHolder, which is why NEW_TASK is
        // added and no result can come back.
        Intent intent = new Intent(AppContextHolder.context, AccountSdkWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AccountSdkExtra", extra);
        AppContextHolder.context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribed here and removed in onDestroy, giving one observer for each activity
        // instance.
        MTAccount.subscribe().observeForever(accountEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MTAccount.subscribe().removeObserver(accountEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any throwable in this check is swallowed, so resume goes on even if the check fails.
        try {
            // A null at any step (no local base path, no extra, no url) skips the check.
            String filePath = AccountSdkExtra.getAccountLocalBaseUrl();
            if (filePath == null) {
                return;
            }

            if (mAccountExtra == null) {
                return;
            }
            String url = mAccountExtra.url;
            if (url == null) {
                return;
            }

            // 停留在本地首页且已没有 token 时关闭页面
            if (url.endsWith(filePath) && TextUtils.isEmpty(MTAccount.getAccessToken())) {
                // E.g. a url ending in the local index path, with an empty access token, closes
                // the screen.
                finish();
            }
        } catch (Throwable ignore) {
        }
    }
}
