/*
 * Hosts an account web page in a WebView and acts as the native end of its JavaScript bridge.
 * onCreateView configures the WebView and top bar, then starts AccountReadDataTask on a thread
 * pool; the task builds the page's init parameters and, on completion, passes them to
 * initJsParamsMap before loading the URL through firstRequest. Command URLs handed to progressJS
 * are routed by host to an AccountSdkJsFunDeal processor, which calls back into this fragment
 * through IDealCallback. Pickers, crops and platform logins launched from here return through
 * onActivityResult, and their results reach the page as scripts run by doJsPostMessage. The fields
 * mIsInitJs, mUrlWhenRelogin and loginActionArray decide how back presses are handled and which
 * login action a platform result belongs to.
 */
package com.renvozo.library.account.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginWebClickListener;
import com.renvozo.library.account.api.CnCyBerIdentityVerifier;
import com.renvozo.library.account.api.CnCyberIdentityCallback;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkContryBean;
import com.renvozo.library.account.bean.AccountSdkMTAppClientInfo;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.photocrop.AccountSdkCropExtra;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.platform.HuaweiAccountLogin;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunDeal;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkWeakTargetAsyncTask;
import com.renvozo.library.account.widget.AccountSdkLoadingView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSdkWebView;
import com.renvozo.library.account.widget.date.AccountSdkDatePickerDialog;
import com.renvozo.webview.mtscript.ImageInfoTask;

import app.AppContextHolder;
import dimen.DimenConverter;
import fileutils.FileUtils;

import java.util.Calendar;
import java.util.HashMap;

public class AccountSdkWebViewFragment extends AbstractAccountSdkWebViewFragment implements AccountSdkJsFunDeal.IDealCallback, CnCyberIdentityCallback {

    /**
     * Fully qualified class name, so the tag differs for each fragment class.
     */
    public static final String FRAGMENT_TAG = AccountSdkWebViewFragment.class.getName();
    /**
     * Request code whose result onActivityResult forwards to the platform login listener's
     * onGoogleActivityResult, together with the action stored for the GOOGLE platform.
     */
    public static final int RC_SIGN_IN = 9001;

    private AccountSdkNewTopBar mTopBar;
    private AccountSdkLoadingView mLoadingView;

    /**
     * The latest init-data task. It is replaced on every reload and cancelled in onDestroy.
     */
    private AccountReadDataTask mReadDataTask;

    /**
     * Maps an AccountSdkPlatform ordinal to the last loginAction passed to that platform's login
     * method. Only the GOOGLE entry is read back here, and it defaults to 0 when no action was
     * stored.
     */
    private final SparseIntArray loginActionArray = new SparseIntArray();

    /**
     * WebView URL captured by onJsRelogin. While the page still shows exactly this URL, back
     * presses are not handed to the page.
     */
    private String mUrlWhenRelogin = null;
    /* 判断JS是否初始化完成 */
    private boolean mIsInitJs = false;

    /**
     * Static bridge into the private onBackClicked, so code that holds only the fragment can
     * trigger the title-bar back path.
     */
    public static void handleBackClick(AccountSdkWebViewFragment fragment, View v) {
        fragment.onBackClicked(v);
    }

    /**
     * The page gets the first chance to consume the click. The activity is finished only when
     * onCallJsActionBack returns false.
     */
    private void onBackClicked(View v) {
        if (!onCallJsActionBack()) {
            finishActivity();
        }
    }

    /**
     * Arguments set on the bundle are kept by the fragment framework when it re-creates the
     * fragment, which a constructor parameter would not be.
     */
    public static AccountSdkWebViewFragment newInstance(AccountSdkExtra baseExtra) {
        AccountSdkWebViewFragment fragment = new AccountSdkWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AccountSdkExtra", baseExtra);
        fragment.setArguments(bundle);
        return fragment;
    }

    //受到新的intence，重新获取数据重新刷新webview
    private void reloadWebView() {
        // A new task recomputes the whole init map from mBaseExtra, so refreshed tokens and client
        // data are sent again before firstRequest reloads mBaseExtra.url.
        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onJsRelogin() {
        // The flag is set first and then cleared again if the current URL contains "refer". For
        // example, a URL such as ".../page?refer=x" is still recorded, but mIsReLogin ends up
        // false. Clearing the history stops back navigation from returning to pages that came
        // before the relogin.
        mIsReLogin = true;
        if (mWebView != null) {
            mUrlWhenRelogin = mWebView.getUrl();
            if (mUrlWhenRelogin != null && mUrlWhenRelogin.contains("refer")) {
                mIsReLogin = false;
            }
            mWebView.clearHistory();
        }
        AccountSdkLog.d("mIsReLogin true");
    }

    @Override
    public void onReadyShowWebView() {
        // Marks the JS bridge as ready and reveals the WebView, which onCreateView hides for local
        // URLs, then stops and hides the loading view.
        mIsInitJs = true;
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallPageFail() {
        // Only the loading view is hidden. The WebView's visibility and mIsInitJs are left as they
        // were.
        if (mLoadingView != null) {
            mLoadingView.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAccountSwitch(String isOpen, String isOpenNth, String firstTime) {
    }

    @Override
    public boolean onCallJsActionBack() {
        // Order matters here. While AccountSdkBaseFragment.isProcessing(300) reports true, the
        // press counts as handled, so nothing closes. Before the JS bridge is ready, false is
        // returned so the caller finishes the activity. On the recorded relogin page, false is
        // also returned instead of asking the page.
        boolean processing = AccountSdkBaseFragment.isProcessing(300);
        if (processing) {
            return true;
        }
        if (!mIsInitJs) {
            return false;
        }
        boolean reloginPage = isReloginPageCurrent();
        return !reloginPage && super.onCallJsActionBack();
    }

    @Override
    public void onCallPageSuccess(WebView webView, String url) {
        // A successful page load also counts as JS ready, so back presses reach the page even if
        // onReadyShowWebView never arrives.
        mIsInitJs = true;
    }

    private boolean isReloginPageCurrent() {
        // Uses exact string equality and is false whenever no relogin has been recorded. A
        // redirect or a changed query string therefore ends the relogin-page state.
        return mUrlWhenRelogin != null && mWebView != null && mUrlWhenRelogin.equals(mWebView.getUrl());
    }

    @Override
    public String getJSScheme() {
        // Scheme name the base class is given for this fragment's bridge commands.
        return "mtcommand";
    }

    @Override
    public void doKeyCodeBack() {
        //按压实体返回键
        Activity activity = getActivity();
        // A hardware back press with no activity attached does nothing.
        if (activity != null) {
            // When onBack does not consume the press and the screen was opened from login, a live
            // event with code 16 carrying an AccountSdkLoginOtherEvent is posted before the
            // activity is finished.
            boolean back = onBack();
            if (!back) {
                if(mBaseExtra.fromLogin){
                    MTAccount.subscribe().setValue(new AccountLiveEvent(16, new AccountSdkLoginOtherEvent(null, true)));
                }
                finishActivity();
            }
        }
    }

    @Override
    public void doJsPostMessage(String jsPostMsg) {
        // Every native-to-page reply in this class goes through here. Empty scripts or a missing
        // WebView are skipped, and the script runs with no result callback.
        if (mWebView != null && !TextUtils.isEmpty(jsPostMsg)) {
            AccountSdkLog.d(jsPostMsg);
            mWebView.evaluateJavascript(jsPostMsg, null);
        }
    }

    /**
     * finish当前Activity
     */
    @Override
    public void finishActivity() {
        // The log call is guarded so the message is built only when logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- finishActivity");
        }

        // While the flag is set, the first call only clears it and posts notice "5002" through the
        // EventBus, leaving the activity open. A later call goes on to finish it.
        if (mIsThirteenCertification) {
            mIsThirteenCertification = false;
            org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkNoticeEvent(getActivity(), "5002", ""));
            return;
        }
        // The stored crop photo is deleted after the base class has finished the activity.
        super.finishActivity();
        // 清除保存在本地的照片记录
        AccountSdkBitmapCropUtil.deletePhoto();
    }

    @Override
    public void onPasswordSetSuccess() {
        Activity activity = getActivity();
        // The result is set to RESULT_OK before finishing, so the caller sees success. The call is
        // skipped when the fragment is detached.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void setWebViewTitle(String title) {
        if (mTopBar != null) {
            mTopBar.setTitle(title);
        }
    }

    @Override
    public void handleIntent(Intent intentForHandle) {
        // Results for REQUEST_CODE_HANDLE_INTENT are handled at the end of onActivityResult, in
        // this priority: js_script, then reload_web_view, then next_intent.
        startActivityForResult(intentForHandle, REQUEST_CODE_HANDLE_INTENT);
    }

    @Override
    public void handleResult(int requestCode, int cnMode, String cnBizSeq, String resultCode, String msg, String idn) {
        FragmentActivity activity = getActivity();
        // Only the result code "C0000000" is acted on, and only while attached; any other result
        // is dropped. idn becomes the token's access token and is passed with the request code to
        // MTAccount.onPlatformAuthorise as CN_CYBER_IDENTITY.
        if (activity != null && "C0000000".equals(resultCode)) {
            PlatformToken token = new PlatformToken();
            token.setAccessToken(idn);
            token.setCnBizSeq(cnBizSeq);
            token.setCnMode(cnMode);
            MTAccount.onPlatformAuthorise(activity, mWebView, token, AccountSdkPlatform.CN_CYBER_IDENTITY, requestCode);
        }
    }

    @Override
    public void selectCountryCallCodes(String param) {
        Intent intent = new Intent(getActivity(), AccountSdkMobilePhoneCodeActivity.class);
        // param is unused. The chosen code comes back as REQ_CODE_COUNTRY_CODE.
        startActivityForResult(intent, REQ_CODE_COUNTRY_CODE);
    }

    @Override
    public void selectDate(String json) {
        // The picker defaults to today, and the same calendar is reused later as "today" for the
        // future-date check.
        Calendar calendar = Calendar.getInstance();
        int defYear = calendar.get(Calendar.YEAR);
        int defMonth = calendar.get(Calendar.MONTH);
        int defDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The input is read by fixed positions as yyyy-MM-dd. For example, "1990-07-15" gives year
        // 1990, month 6 (Calendar months are zero-based) and day 15. On a parse failure, the year
        // and month fall back to today.
        if (json != null && !json.equalsIgnoreCase("")) {
            try {
                defYear = Integer.parseInt(json.substring(0, 4));
                defMonth = Integer.parseInt(json.substring(5, 7)) - 1;
                defDay = Integer.parseInt(json.substring(8));
            } catch (Exception e) {
                defYear = calendar.get(Calendar.YEAR);
                defMonth = calendar.get(Calendar.MONTH);
            }
        }
        AccountSdkDatePickerDialog.showDialog(getActivity(), defYear, defMonth, defDay,
                (year, month, dayOfMonth) -> {
                    String selDate;
                    selDate = year + "-" + AccountSdkDatePickerDialog.fillZero(month, dayOfMonth, "-");
                    // Today's date is built through the same fillZero call, so the two strings
                    // have the same shape for the comparison below.
                    String curDate = calendar.get(Calendar.YEAR) + "-" +
                            AccountSdkDatePickerDialog.fillZero(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), "-");
                    // Because the comparison is done on strings, a date later than today is
                    // rejected with a toast and nothing is posted to the page.
                    if (selDate.compareTo(curDate) > 0) {
                        toastOnUIThread(R.string.accountsdk_please_set_legal_date);
                        return;
                    }
                    // This is a JavaScript object literal with single quotes, not strict JSON. It
                    // is placed directly into the script, giving for example {date:'1990-07-15'}.
                    String dateJson = "{date:'" + selDate + "'}";
                    doJsPostMessage(getCmdJsPostData(AccountSdkJsFunSelectDate.mHandler, dateJson));
                });
    }

    private String getCmdJsPostData(String cmd, String value) {
        // Both cmd and value are inserted unquoted as JavaScript expressions. For example, cmd H
        // and value {a:1} give "javascript:WebviewJsBridge.postMessage({handler: H,data:
        // {a:1}});".
        return "javascript:WebviewJsBridge.postMessage({handler: " + cmd + ",data: " + value + "});";
    }

    /**
     * 初始化布局
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mLoadingView is assigned before the local-URL branch below makes it visible.
        View view = inflater.inflate(R.layout.accountsdk_webview_fragment, container, false);
        mLoadingView = view.findViewById(R.id.accountsdk_loading);
        //避免空白时显示黑色背景
        AccountSdkWebView webView = view.findViewById(R.id.accountsdk_scroll_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Script evaluation is switched on here because doJsPostMessage relies on
        // evaluateJavascript.
        webView.setEvaluateJavascriptEnable(true);
        //本地URL，先隐藏WebView并显示loading
        if (mBaseExtra.mIsLocalUrl) {
            webView.setVisibility(View.INVISIBLE);
            // The WebView stays hidden until onReadyShowWebView reveals it, and onResume restarts
            // the loading animation while it remains visible.
            mLoadingView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mBaseExtra.mCurClientId)) {
            // After this default, mCurClientId always has a value for the comparison below.
            mBaseExtra.mCurClientId = MTAccount.getHostClientId();
        }

        // When the page runs under a client id other than the host's, the debug app id and secret
        // are set to the host's credentials.
        if (!mBaseExtra.mCurClientId.equals(MTAccount.getHostClientId())) {
            MTAccount.setDebugAppIdAndSecret(MTAccount.getHostClientId(), MTAccount.getHostClientSecret());
        }

        webView.getSettings().setGeolocationEnabled(true);
        initWebview(webView);
        mTopBar = view.findViewById(R.id.account_sdk_new_top_bar);
        mTopBar.setOnBackClickListener(new AdQuickLoginWebClickListener(this, 1));
        View divide = view.findViewById(R.id.view_divide);
        // The divider and the top bar share one visibility flag from the extra.
        divide.setVisibility(mBaseExtra.isShowTitleBar() ? View.VISIBLE : View.GONE);
        mTopBar.setVisibility(mBaseExtra.isShowTitleBar() ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(mBaseExtra.userAgent)) {
            // The extra agent is appended after a space. For example, "Base/1.0" with "Extra/2"
            // becomes "Base/1.0 Extra/2", and a null original agent is treated as empty.
            String origAgent = webView.getSettings().getUserAgentString();
            if (origAgent == null) {
                origAgent = "";
            }
            webView.getSettings().setUserAgentString(origAgent + " " + mBaseExtra.userAgent);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("origAgent => " + origAgent);
                AccountSdkLog.i("final agent => " + webView.getSettings().getUserAgentString());
            }
        }

        // The task is started only after the WebView has been set up, because its completion calls
        // firstRequest on this fragment.
        mReadDataTask = new AccountReadDataTask(this, mBaseExtra);
        mReadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    /**
     * 后台准备JS初始化参数
     */
    public static class AccountReadDataTask extends AccountSdkWeakTargetAsyncTask<Fragment, Void, Void, Boolean> {
        private final AccountSdkExtra mBaseExtra;
        /**
         * Written in doInBackground and read on completion. It stays null when mBaseExtra is null,
         * and in that case completion does nothing.
         */
        private HashMap<String, String> extraJsInitParamsMap;

        private AccountReadDataTask(Fragment fragment, AccountSdkExtra baseExtra) {
            super(fragment);
            mBaseExtra = baseExtra;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            //准备JS数据
            if (mBaseExtra != null) {
                // The elapsed time is logged to measure how long building the map takes.
                long s = System.currentTimeMillis();
                extraJsInitParamsMap = getInitJsParamsMap(mBaseExtra);
                AccountSdkLog.d("init js data time " + (System.currentTimeMillis() - s));
            }
            return true;
        }

        @Override
        public void onPostExecuteWithType(Fragment targetType, Boolean aBoolean) {
            // The params are handed over before firstRequest, so they are in place when the first
            // load begins. If the target is gone or is another type, nothing is loaded.
            if (targetType instanceof AccountSdkWebViewFragment && mBaseExtra != null) {
                AccountSdkWebViewFragment webViewFragment = (AccountSdkWebViewFragment) targetType;
                webViewFragment.initJsParamsMap(extraJsInitParamsMap);
                webViewFragment.firstRequest(mBaseExtra.url);
            }
        }

        /**
         * Returns the keys language, env, platform (always "2"), clientInfo and clientConfigs. The
         * last two are JSON strings built from AccountSdkMTAppClientInfo and
         * AccountSdkClientConfigs.
         */
        private HashMap<String, String> getInitJsParamsMap(AccountSdkExtra baseExtra) {
            AccountSdkMTAppClientInfo clientInfo;
            HashMap<String, String> map = new HashMap<>();
            String language;

            language = AccountLanauageUtil.getAppContextLanguage();
            map.put("language", language);
            map.put("env", MTAccount.getCurrentApiEnv() + "");
            map.put("platform", "2");
            clientInfo = new AccountSdkMTAppClientInfo();
            clientInfo.setClient_id(MTAccount.getHostClientId());
            clientInfo.setClient_secret(MTAccount.getHostClientSecret());
            clientInfo.setVersion(AccountSdkAppUtils.getApkVersionName());
            clientInfo.setSdk_version(MTAccount.getSDKVersion());
            clientInfo.setOs_type("android");

            // With addToken set, a non-empty access token in the extra wins. Otherwise the
            // account's current tokens are used, and each expiry always comes from the same source
            // as its token.
            if (baseExtra.addToken) {
                if (!TextUtils.isEmpty(baseExtra.getAccessToken())) {
                    // 传递用户信息
                    clientInfo.setAccess_token(baseExtra.getAccessToken());
                    clientInfo.setExpires_at(baseExtra.getAccessTokenExpireAt());
                    clientInfo.setRefresh_token(baseExtra.getRefreshToken());
                    clientInfo.setRefresh_expires_at(baseExtra.getRefreshTokenExpireAt());
                } else {
                    // 传递用户信息
                    clientInfo.setAccess_token(MTAccount.getAccessToken());
                    clientInfo.setExpires_at(MTAccount.getAccessTokenExpireAt());
                    clientInfo.setRefresh_token(MTAccount.getRefreshAccessToken());
                    clientInfo.setRefresh_expires_at(MTAccount.getRefreshAccessTokenExpireAt());
                }
            }
            // The gid is set only when non-empty, and the UUID below only when the gid is empty,
            // so exactly one of the two is filled in.
            String gid = AccountSdkAppUtils.getGid();
            if (gid != null && !TextUtils.isEmpty(gid)) {
                clientInfo.setGid(gid);
            }
            clientInfo.setClient_supports(MTAccount.getClientSupports());
            clientInfo.setClient_channel_id(MTAccount.getChannelId());
            clientInfo.setClient_language(language);
            AccountSdkLog.i("initJsParamsMap language=" + language
                    + ", clientId=" + baseExtra.mCurClientId
                    + ", hostClientId=" + MTAccount.getHostClientId()
                    + ", url=" + baseExtra.url);

            if (TextUtils.isEmpty(gid)) {
                String uuid = AccountSdkAppUtils.getAccountUUId();
                clientInfo.setAccountUUID(uuid);
            }

            String uid = MTAccount.getUserId();
            clientInfo.setUid(uid);

            // When the page's client id differs from the host's, the host id is sent both as host
            // and module client id, together with the host secret.
            if (!MTAccount.getHostClientId().equals(baseExtra.mCurClientId)) {
                //非宿主clientId，需要传宿主clientId
                clientInfo.setHost_client_id(MTAccount.getHostClientId());
                clientInfo.setModule_client_id(MTAccount.getHostClientId());
                clientInfo.setModule_client_secret(MTAccount.getHostClientSecret());
            }
            clientInfo.setClient_model(AccountSdkAppUtils.getClientModel());
            clientInfo.setDevice_name(AccountSdkAppUtils.getDeviceName());
            clientInfo.setClient_os(AccountSdkAppUtils.getClientSDK());
            // A malformed or non-array login history leaves the field unset and is silently
            // ignored; the switch-account list below is handled the same way.
            String loginList = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfo();
            if (!TextUtils.isEmpty(loginList)) {
                try {
                    clientInfo.setClient_login_history(new JsonParser().parse(loginList).getAsJsonArray());
                } catch (Exception ignore) {
                }
            }

            String switchList = MTAccount.getUserMessage();
            if (!TextUtils.isEmpty(switchList)) {
                try {
                    clientInfo.setClient_switch_account_list(new JsonParser().parse(switchList).getAsJsonArray());
                } catch (Exception ignore) {
                }
            }
            int statusBarHeight = DimenConverter.statusBarHeightPx(AppContextHolder.context);
            int topBarHeight = AppContextHolder.context.getResources().getDimensionPixelOffset(R.dimen.accountsdk_top_bar_height);
            // A status bar height of 0 px is replaced by 20, in the same unit that pxToDp returns.
            // The title bar height comes from the accountsdk_top_bar_height dimension.
            clientInfo.setStatus_bar_height(statusBarHeight == 0 ? 20 : DimenConverter.pxToDp(statusBarHeight));
            clientInfo.setTitle_bar_height(DimenConverter.pxToDp(topBarHeight));

            map.put("clientInfo", AccountSdkJsonUtil.toJson(clientInfo));
            map.put("clientConfigs", AccountSdkJsonUtil.toJson(AccountSdkClientConfigs.getInstance(true)));
            return map;
        }
    }

    @Override
    public boolean progressJS(String realUrl) {
        // Returns true only when a processor was found for the URL's host. For empty URLs or
        // unknown hosts it returns false, so the caller can handle the URL another way.
        boolean isProcessed = false;
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("---- progressJS " + realUrl);
        }

        if (!TextUtils.isEmpty(realUrl)) {
            realUrl = realUrl.trim();
            Uri uri = Uri.parse(realUrl);

            AccountSdkCommandProtocol schemeManager = AccountSdkCommandProtocol.setHost(uri.getHost());

            AccountSdkJsFunDeal processor = null;
            if (schemeManager != null) {
                processor = schemeManager.getSchemeProcessor();
            }
            if (processor != null) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("---- progressJS processor=" + processor + " activity=" + getActivity());
                }
                // The callback is attached before any processing step, because processors reply
                // through IDealCallback methods such as selectDate. preProcess, process and
                // afterProcess then run in that order.
                processor.setIDealCallback(this);
                processor.preProcess(uri);
                processor.process(uri, getActivity(), mWebView);
                processor.afterProcess(uri);
                isProcessed = true;
            }
        }
        return isProcessed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first so the base class also sees every result. Nothing below runs
        // while the fragment is detached.
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            AccountSdkLog.d("onActivityResult requestCode " + requestCode + ", " + data);
            if (requestCode == 680) {
                // Request 680 brings its image through sImagePath rather than data, and
                // startCropImage silently skips a path whose file is missing.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(sImagePath)) {
                    startCropImage(sImagePath);
                }
            } else if (requestCode == 681) {
                // 选择本地相册完成
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked content URI is passed as a string to the crop activity, whose
                    // result comes back under REQUEST_CODE_CROP_IMAGE.
                    Uri uri = data.getData();
                    AccountSdkPhotoCropActivity.start(mActivity, uri.toString(), REQUEST_CODE_CROP_IMAGE);
                }
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // Crops started from 681, REQ_CODE_ALBUM_IDCARD, REQ_CODE_ALBUM_ID_CARD_HAND_HELD
                // and startCropImage all return here, so the page gets getPhotoCropPath.
                if (resultCode == Activity.RESULT_OK) {
                    // 返回裁剪后的图片
                    ImageInfoTask task = new ImageInfoTask(mWebView, Uri.fromFile(new File(AccountSdkBitmapCropUtil.getPhotoCropPath())));
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (requestCode == REQ_CODE_COUNTRY_CODE) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AccountSdkMobileCodeBean mobileCode = (AccountSdkMobileCodeBean) data.getSerializableExtra("MOBILE_CODE_BEAN");
                    if (mobileCode != null) {
                        AccountSdkContryBean contryBean = new AccountSdkContryBean();
                        try {
                            // The selected code is parsed as an integer; for example, "86" gives
                            // country 86. A non-numeric code is caught and logged, and nothing is
                            // posted.
                            contryBean.setCountry(Integer.parseInt(mobileCode.getCode()));
                            String jsPostMsg = getCmdJsPostData(AccountSdkJsFunSelectCountryCodes.mHandler, AccountSdkJsonUtil.toJson(contryBean));
                            AccountSdkLog.d(jsPostMsg);
                            doJsPostMessage(jsPostMsg);
                        } catch (Exception e) {
                            AccountSdkLog.d(e.toString());
                        }
                    }

                }
            } else if (requestCode == REQ_CODE_TAKE_IDCARD) {
                if (resultCode == Activity.RESULT_OK) {
                    // 返回裁剪后的图片
                    ImageInfoTask task = new ImageInfoTask(mWebView, Uri.fromFile(new File(AccountSdkBitmapCropUtil.getCameraCropPath())));
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else if (requestCode == REQ_CODE_ALBUM_IDCARD) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                    // The crop box has 18 dp rounded corners, 15 dp padding, a 1.5 dp border and a
                    // fixed width-to-height ratio.
                    cropExtra.mClipBoxRadius = DimenConverter.dpToPx(AppContextHolder.context, 18.0F);
                    cropExtra.mClipBoxPadding = DimenConverter.dpToPx(AppContextHolder.context, 15.0F);
                    cropExtra.mClipBoxRatio = 1.5858823F;
                    cropExtra.mClipBoxWidth = DimenConverter.dpToPx(AppContextHolder.context, 1.5F);
                    // Uses a custom crop box, but still returns under REQUEST_CODE_CROP_IMAGE like
                    // the other crops.
                    AccountSdkPhotoCropActivity.start(mActivity, uri.toString(), cropExtra, REQUEST_CODE_CROP_IMAGE);
                }
            } else if (requestCode == REQ_CODE_ALBUM_ID_CARD_HAND_HELD) {
                //相册选择完成图片裁剪
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    AccountSdkCropExtra cropExtra = new AccountSdkCropExtra();
                    // Unlike the ID-card crop, this box has square corners, 48 dp padding and its
                    // own ratio.
                    cropExtra.mClipBoxRadius = DimenConverter.dpToPx(AppContextHolder.context, 0.0F);
                    cropExtra.mClipBoxPadding = DimenConverter.dpToPx(AppContextHolder.context, 48.0F);
                    cropExtra.mClipBoxRatio = 0.8368263F;
                    cropExtra.mClipBoxWidth = DimenConverter.dpToPx(AppContextHolder.context, 1.5F);
                    AccountSdkPhotoCropActivity.start(mActivity, uri.toString(), cropExtra, REQUEST_CODE_CROP_IMAGE);
                }
            } else if (requestCode == RC_SIGN_IN) {
                OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
                if (platformLoginCallBack != null) {
                    // If GoogleLogin never ran, the stored action defaults to 0. resultCode is not
                    // checked, and data is forwarded as it came back.
                    int action = loginActionArray.get(AccountSdkPlatform.GOOGLE.ordinal(), 0);
                    platformLoginCallBack.onGoogleActivityResult(mActivity, mWebView, AccountSdkPlatform.GOOGLE, action, data);
                }
            } else if (requestCode == HuaweiAccountLogin.BIND_REQUEST_CODE) {
                // Handling for this request code is left entirely to HuaweiAccountLogin.
                HuaweiAccountLogin.onActivityResult(mActivity, requestCode, resultCode, data);
            }

            // This is a separate if, outside the request code chain above. next_intent is started
            // again with REQUEST_CODE_HANDLE_INTENT, so these handoffs can repeat.
            if (requestCode == REQUEST_CODE_HANDLE_INTENT && data != null) {
                String jsScript = data.getStringExtra("js_script");
                AccountSdkLog.d("AccountSdkWebViewFragment#onActivityResult " +
                        "REQUEST_CODE_HANDLE_INTENT, resultCode=" + resultCode + ", hasJsScript=" + (!TextUtils.isEmpty(jsScript)) + ", jsScriptLen=" + (jsScript == null ? 0 : jsScript.length()));
                // resultCode is not checked here; any returned data is acted on.
                if (!TextUtils.isEmpty(jsScript)) {
                    doJsPostMessage(jsScript);
                } else {
                    boolean isReLoadUrl = data.getBooleanExtra("reload_web_view", false);
                    if (isReLoadUrl) {
                        reloadWebView();
                    } else {
                        Intent nextIntent = data.getParcelableExtra("next_intent");
                        if (nextIntent != null) {
                            handleIntent(nextIntent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void FaceBookLogin(int loginAction) {
        // The action is stored before delegating so a later result can be matched to it. If no
        // login listener is registered, nothing else happens.
        loginActionArray.put(AccountSdkPlatform.FACEBOOK.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.FACEBOOK, loginAction);
        }
    }

    @Override
    public void HuaweiLogin(int loginAction) {
        // The action is stored only when HuaWeiAccount.isSupport() is true. Unlike the other
        // platforms, this one is skipped while detached, and HuaweiAccountLogin.logout() runs
        // before the listener is called.
        if (HuaWeiAccount.isSupport()) {
            loginActionArray.put(AccountSdkPlatform.HUAWEI.ordinal(), loginAction);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            HuaweiAccountLogin.logout();
            OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
            if (platformLoginCallBack != null) {
                platformLoginCallBack.onPlatformLogin(activity, mWebView, AccountSdkPlatform.HUAWEI, loginAction);
            }
        }
    }

    @Override
    public void GoogleLogin(int loginAction) {
        // The stored action is read back when the RC_SIGN_IN result arrives.
        loginActionArray.put(AccountSdkPlatform.GOOGLE.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.GOOGLE, loginAction);
        }
    }

    @Override
    public void QQLogin(int loginAction) {
        // The action is stored under the QQ ordinal, and the login is delegated to the registered
        // listener if there is one.
        loginActionArray.put(AccountSdkPlatform.QQ.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.QQ, loginAction);
        }
    }

    @Override
    public void WeiXinLogin(int loginAction) {
        // Same pattern as the other platforms, keyed by the WECHAT ordinal.
        loginActionArray.put(AccountSdkPlatform.WECHAT.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.WECHAT, loginAction);
        }
    }

    @Override
    public void WeiBoLogin(int loginAction) {
        // Same pattern, keyed by the SINA ordinal.
        loginActionArray.put(AccountSdkPlatform.SINA.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.SINA, loginAction);
        }
    }

    @Override
    public void TaoBaoLogin(int loginAction) {
        // Same pattern, keyed by the TAOBAO ordinal.
        loginActionArray.put(AccountSdkPlatform.TAOBAO.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.TAOBAO, loginAction);
        }
    }

    @Override
    public void YYLogin(int loginAction) {
        // Same pattern, keyed by the YY_LIVE ordinal.
        loginActionArray.put(AccountSdkPlatform.YY_LIVE.ordinal(), loginAction);
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onPlatformLogin(getActivity(), mWebView, AccountSdkPlatform.YY_LIVE, loginAction);
        }
    }

    @Override
    public void cnCyberIdentityLogin(int bindPhonePresetId, int requestCode) {
        // The hosting activity must be a BaseAccountSdkActivity, otherwise the cast fails. This
        // fragment is passed as the callback, so the outcome arrives in handleResult.
        BaseAccountSdkActivity accountSdkActivity = (BaseAccountSdkActivity) getActivity();
        if (accountSdkActivity == null) {
            return;
        }
        CnCyBerIdentityVerifier.INSTANCE.start(accountSdkActivity, SceneType.FULL_SCREEN, bindPhonePresetId, requestCode, this);
    }

    private void startCropImage(String path) {
        FragmentActivity activity = getActivity();
        // A missing activity or a nonexistent file ends the call silently.
        if (activity == null || !FileUtils.exists(path)) {
            return;
        }
        AccountSdkPhotoCropActivity.start(activity, path, REQUEST_CODE_CROP_IMAGE);
    }


    @Override
    public void onDestroy() {
        // Cancelling the task keeps its completion from calling firstRequest on a destroyed
        // fragment.
        if (mReadDataTask != null) {
            mReadDataTask.cancel(true);
            mReadDataTask = null;
        }
        if (mLoadingView != null) {
            mLoadingView.stop();
        }
        // Protocol callbacks are cleared and the platform listener is notified before the base
        // class tears the fragment down.
        AccountSdkCommandProtocol.clearCallBack();
        OnPlatformLoginListener platformLoginCallBack = MTAccount.getPlatformLoginCallBack();
        if (platformLoginCallBack != null) {
            platformLoginCallBack.onActivityDestroy(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation is restarted only while the loading view is still visible, that is, before
        // onReadyShowWebView or onCallPageFail hides it.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.start();
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // Local pages leave the title bar unchanged. For other pages, a title that is itself an
        // http or https URL is ignored.
        if (!mBaseExtra.mIsLocalUrl) {
            if (!URLUtil.isNetworkUrl(title)) {
                setWebViewTitle(title);
            }
        }
    }

    @Override
    public void onBindPhoneSuccess() {
        // Still goes through finishActivity, so a pending certification flag turns this call into
        // the "5002" notice instead of finishing.
        finishActivity();
    }

    @Override
    public void onThirteenCertification() {
        // The flag is read and cleared by the next finishActivity call.
        mIsThirteenCertification = true;
    }
}
