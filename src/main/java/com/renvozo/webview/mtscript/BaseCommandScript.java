/*
 * Base class for commands that a web page sends to native code. Each instance holds the protocol
 * URI of one call, plus weak references to the Activity and the CommonWebView, so a pending
 * command never keeps either of them alive. Subclasses implement execute. They read arguments from
 * the URI query through getParam, getParamMap or the typed getters, or fetch them from the page
 * through requestParams. Replies go back as MTJs.postMessage scripts tagged with the handler query
 * parameter. The instance methods that send scripts switch to the UI thread through the Activity,
 * and the script is dropped once the Activity or the WebView has been collected.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.ABTestingCodeListener;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.listener.DefaultListeners;
import com.renvozo.webview.listener.WebEventTracker;
import com.renvozo.webview.listener.NetworkHandler;
import com.renvozo.webview.listener.ShareHandler;
import com.renvozo.webview.listener.VideoInfoProvider;
import com.renvozo.webview.listener.WebViewDefaults;
import com.renvozo.webview.listener.WebChooserDelegate;
import com.renvozo.webview.protocol.ResponseMeta;
import com.renvozo.webview.protocol.WebViewResult;
import com.renvozo.webview.utils.GsonHolder;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;

import app.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MTCommandScript基类
 */
public abstract class BaseCommandScript {

    /**
     * Query parameter that names the page-side callback. When it is absent or empty,
     * getHandlerCode reports "0" instead.
     */
    public static final String PARAM_HANDLER = "handler";
    protected static final String TAG = "MTScript";

    /**
     * get() returns null after collection, so every user of these references checks for null
     * before acting.
     */
    private final WeakReference<Activity> mActivity;
    private final WeakReference<CommonWebView> mWebView;
    private final Uri mProtocolUri;

    /**
     * Null until setCommandScriptListener is called. It is protected, so helpers in this package
     * such as SharePhotoRunnable read it directly.
     */
    protected CommandScriptListener mCommandScriptListener;

    public BaseCommandScript(Activity activity, CommonWebView webView, Uri protocolUri) {
        this.mActivity = new WeakReference<Activity>(activity);
        this.mWebView = new WeakReference<CommonWebView>(webView);
        this.mProtocolUri = protocolUri;
    }

    /**
     * Runs only while the view is attached to a window; otherwise, or once the view is gone, the
     * script is silently dropped. When evaluateJavascript is disabled on the view, the string is
     * loaded as a URL instead, so it must work as a javascript: URL, as every builder here
     * produces.
     */
    private void postMessageOnViewInternal(final String postMessageScript) {
        final CommonWebView webView = mWebView.get();
        if (webView != null) {
            if (webView.isAttachedToWindow()) {
                if (webView.isEvaluateJavascriptEnable()) {
                    webView.evaluateJavascript(postMessageScript, null);
                } else {
                    webView.loadUrl(postMessageScript);
                }
            }
        }
    }

    /**
     * Unlike postMessageOnViewInternal, this skips both the attached-window check and the
     * evaluateJavascript-enabled check; it only needs the view to still exist.
     */
    private void evaluateOnViewInternal(final String postMessageScript) {
        CommonWebView webView = mWebView.get();
        if (webView != null) {
            webView.evaluateJavascript(postMessageScript, null);
        }
    }

    public abstract boolean execute();

    public abstract boolean isNeedProcessInterval();

    /**
     * 在WebView上执行 postMessage 脚本
     */
    public static void postMessageOnView(final BaseCommandScript baseCommandScript, final String postMessageScript) {
        // Runs on the calling thread. DispatchRunnable kind 0 calls it after doJsPostMessage has
        // moved the work to the UI thread.
        baseCommandScript.postMessageOnViewInternal(postMessageScript);
    }

    /**
     * 在WebView上执行脚本
     */
    public static void evaluateOnView(final BaseCommandScript baseCommandScript, final String script) {
        // Runs on the calling thread with no thread switch. evaluateJavascript(String) is the
        // variant that posts to the UI thread.
        baseCommandScript.evaluateOnViewInternal(script);
    }

    /**
     * 在主线程执行 postMessage 脚本
     */
    @Deprecated
    synchronized public void doJsPostMessage(final String postMessageScript) {
        // A null or empty script is ignored and nothing is queued.
        if (TextUtils.isEmpty(postMessageScript)) {
            return;
        }
        // Routes through DispatchRunnable kind 0 into postMessageOnViewInternal. So the
        // attached-window check and the loadUrl fallback apply here, but not to
        // evaluateJavascript.
        runOnMainThread(new DispatchRunnable(0, this, postMessageScript));
    }

    /**
     * 在主线程执行scripts
     */
    synchronized public void evaluateJavascript(final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        // The synchronized lock covers only the queueing. runOnUiThread runs the script later, or
        // immediately if this is already the UI thread.
        runOnMainThread(() -> evaluateOnViewInternal(script));
    }

    /**
     * 执行脚本
     *
     * @param result 完整的返回结果
     */
    synchronized public void evaluateJavascript(WebViewResult result) {
        // The whole result is serialized with the shared Gson instance and inlined as the
        // postMessage argument.
        evaluateJavascript("javascript:MTJs.postMessage(" + GsonHolder.getGson().toJson(result) + ");");
    }

    /**
     * 执行脚本
     *
     * @param result json返回值
     */
    synchronized public void evaluateJavascript(ResponseMeta result) {
        // Wraps the meta with this call's handler code and an empty data map. A call with no
        // handler parameter therefore replies to handler "0".
        evaluateJavascript("javascript:MTJs.postMessage(" + GsonHolder.getGson().toJson(new WebViewResult(getHandlerCode(), result, Collections.emptyMap())) + ");");
    }

    /**
     * 与evaluateJavascript(ResponseMeta result)唯一的区别就是可以配置返回的数据
     * @param result 结果
     * @param responseMap 服务结果
     */
    synchronized public void evaluateJavascript(ResponseMeta result, Object responseMap) {
        // Same envelope as the one-argument form, except that responseMap is serialized as the
        // data part.
        evaluateJavascript("javascript:MTJs.postMessage(" + GsonHolder.getGson().toJson(new WebViewResult(getHandlerCode(), result, responseMap)) + ");");
    }

    /**
     * This getter and the ones below return fields read statically from DefaultListeners, so every
     * script instance gets the same objects.
     */
    public WebEventTracker getEventListener() {
        return DefaultListeners.defaultTracker;
    }

    public ABTestingCodeListener getAbTestingListener() {
        return DefaultListeners.defaultAbTestingListener;
    }

    public NetworkHandler getUploadScriptListener() {
        return DefaultListeners.networkHandler;
    }

    public ShareHandler getShareScriptListener() {
        return DefaultListeners.shareHandler;
    }

    public WebChooserDelegate getAppCommandScriptListener() {
        return DefaultListeners.defaultWebViewListener;
    }

    public VideoInfoProvider getVideoScriptListener(){
        return DefaultListeners.videoInfoProvider;
    }

    /**
     * Returns null once the view is collected; otherwise the handler comes from the view itself.
     */
    public WebViewDefaults getScriptHandler() {
        CommonWebView webView = getWebView();
        if (webView == null) {
            return null;
        }
        return webView.getCommandScriptHandler();
    }

    /**
     * 得到url
     */
    public String getOriginalUrl() {
        // Returns the percent-decoded form, the same as getUriString. getProtocolString returns
        // the raw encoded text instead.
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }

    public String getUriString() {
        return mProtocolUri == null ? null : Uri.decode(mProtocolUri.toString());
    }

    public Uri getProtocolUri() {
        return mProtocolUri;
    }

    /**
     * CommonWebView是否在白名单中
     */
    public boolean isWhiteListHost() {
        // Checks the page currently loaded in the WebView, not this command's protocol URI.
        // Returns false once the view is gone.
        CommonWebView commonWebView = mWebView.get();
        if (commonWebView == null) {
            return false;
        }
        String originalUrl = commonWebView.getUrl();
        return WebH5ModularUtils.isWhiteListUrl(originalUrl);
    }

    public String getProtocolString() {
        // Returns "" rather than null, so callers can concatenate or compare without a null check.
        if (mProtocolUri == null) {
            return "";
        } else {
            return mProtocolUri.toString();
        }
    }

    public boolean hasHandlerCode() {
        return !TextUtils.isEmpty(getParam(PARAM_HANDLER));
    }

    public String getHandlerCode() {
        String handlerCode = getParam(PARAM_HANDLER);
        // Example: "?handler=12" gives "12", while a missing or empty handler gives "0", so the
        // result is never null.
        return !TextUtils.isEmpty(handlerCode) ? handlerCode : "0";
    }

    public String getDefaultCmdJsPost() {
        // With handler "12" this yields {handler: 12}; with "ab" it yields {handler: "ab"}.
        return "javascript:MTJs.postMessage({handler: " + toScriptLiteral(getHandlerCode()) + "});";
    }

    /**
     * Has no javascript: prefix, unlike the postMessage scripts. It is passed to
     * CommonWebView.executeJavascript in requestParams.
     */
    public String getRequestParamJS() {
        return "MTJs.getParams(" + toScriptLiteral(getHandlerCode()) + ")";
    }

    /**
     * 数字原样输出，其它值作为JS字符串字面量输出
     */
    private static String toScriptLiteral(String value) {
        // Only an optional minus sign, digits and an optional fraction pass through bare: "12" and
        // "-3.5" stay as they are, while "1e5" or "12a" are quoted by JSONObject.quote, which
        // escapes quotes and backslashes. The value must be non-null, which holds here because
        // getHandlerCode never returns null.
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        return JSONObject.quote(value);
    }

    /**
     * 获取参数
     */
    public String getParam(String key) {
        if (mProtocolUri != null) {
            String encodeUrl = encodeString(mProtocolUri.toString());
            Uri decode = Uri.parse(encodeUrl);
            if (decode.isHierarchical()) {
                // getQueryParameter decodes percent-escapes and returns the first value when a key
                // repeats.
                String val = decode.getQueryParameter(key);
                // An empty value falls through to null, so callers cannot tell an empty parameter
                // from a missing one.
                if (!TextUtils.isEmpty(val)) {
                    return decodeString(val);
                }
            } else {
                // An opaque URI, such as scheme:cmd?x=1 with no //, has no readable query, so the
                // method logs and returns null.
                WebViewUtils.logWarning(TAG, "uri[" + encodeUrl + "] isHierarchical == False when getParam!");
            }
        }
        return null;
    }

    /**
     * 获取间接调用的参数
     */
    @Deprecated
    public <T extends UnProguard> void requestParams(final JsonParamCallback<T> paramCallback) {
        requestParams(false, paramCallback);
    }

    /**
     * 异步获取间接调用的参数
     */
    public <T extends UnProguard> void requestParams1(final JsonParamCallback<T> paramCallback) {
        requestParams(true, paramCallback);
    }

    /**
     * @param async 是否异步拿数据
     */
    public <T extends UnProguard> void requestParams(boolean async, final JsonParamCallback<T> paramCallback) {
        // A null callback makes the whole call a no-op.
        if (paramCallback != null) {
            // 异步请求json串
            if (hasHandlerCode()) {
                CommonWebView webView = getWebView();
                if (webView != null) {
                    // The page's return value from MTJs.getParams goes straight to notify for Gson
                    // parsing; async selects the CommonWebView execution mode. If the view is
                    // already gone, the callback is never notified.
                    webView.executeJavascript(getRequestParamJS(), async, value -> paramCallback.notify(value));
                }
            } else {
                // 同步转json等给回调
                HashMap<String, Object> leach = getParamMap();
                // The map is null when the URI has no query. notify then receives null and falls
                // back to a default model instance.
                final String paramJson = leach != null ? GsonHolder.getGson().toJson(leach) : null;
                paramCallback.notify(paramJson);
            }
        }
    }

    /**
     * get param map
     * 值为JSON对象时转成HashMap，为JSON数组时转成List，否则为字符串
     *
     * @return hashMap包含所有参数
     */
    public HashMap<String, Object> getParamMap() {
        // Example: ?a={"x":1}&b=[1,2]&c=hi gives a → map {x=1}, b → list ["1","2"] and c → "hi".
        if (mProtocolUri != null) {
            String encodeUrl = encodeString(mProtocolUri.toString());
            Uri decode = Uri.parse(encodeUrl);
            Set<String> keys = decode.getQueryParameterNames();
            // Returns null, not an empty map, when there is no URI or no query keys.
            if (keys != null && keys.size() > 0) {
                HashMap<String, Object> retMap = new HashMap<>(keys.size());
                for (String key : keys) {
                    // getParam encodes and reparses the whole URI again for each key and restores
                    // # in the value.
                    String value = getParam(key);
                    // Only null can reach here, because getParam turns empty values into null, so
                    // empty parameters map to null.
                    if (TextUtils.isEmpty(value)) {
                        retMap.put(key, value);
                    } else {
                        try {
                            // 如果能转成JsonObject
                            JSONObject jsonObject = new JSONObject(value);
                            HashMap<String, Object> dataMap = new HashMap<>();
                            Iterator<String> jsonKeys = jsonObject.keys();
                            while (jsonKeys.hasNext()) {
                                String innerKey = String.valueOf(jsonKeys.next());
                                // Nested objects and arrays are stored as org.json JSONObject or
                                // JSONArray instances, not converted to maps or lists.
                                Object innerValue = jsonObject.get(innerKey);
                                dataMap.put(innerKey, innerValue);
                            }
                            retMap.put(key, dataMap);
                            Debug.debug(TAG, "getParamMap, is jsonObject");
                        } catch (Exception e) {
                            // 不是json类型
                            try {
                                // 判断是否是JsonArray
                                JSONArray jsonArray = new JSONArray(value);
                                List<String> strings = new ArrayList<>(jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Elements are coerced to strings, so [1,true] becomes
                                    // ["1","true"].
                                    strings.add(jsonArray.getString(i));
                                }
                                retMap.put(key, strings);
                                Debug.debug(TAG, "getParamMap, is jsonArray");
                            } catch (Exception e1) {
                                // 普通字符串类型
                                retMap.put(key, value);
                                // Text that parses as neither an object nor an array, including
                                // bare numbers such as "123", is kept as a string.
                                Debug.debug(TAG, "getParamMap, is normal string");
                            }
                        }
                    }
                }
                return retMap;
            }
        }
        return null;
    }

    /**
     * 根据参数类型返回对应参数
     */
    public boolean getParamBoolean(String key) {
        String p1 = getParam(key);
        // Only "true", in any letter case, gives true; missing values, "1" and "yes" all give
        // false.
        return !TextUtils.isEmpty(p1) && Boolean.parseBoolean(p1);
    }

    public int getParamInt(String key) {
        String p1 = getParam(key);
        int result = 0;
        try {
            if (!TextUtils.isEmpty(p1)) {
                // "12.5", out-of-range numbers and other text are logged and give 0. A missing
                // value also gives 0, so 0 cannot be told apart from failure.
                result = Integer.parseInt(p1);
            }
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
        return result;
    }

    /**
     * replace特殊字符
     */
    private String encodeString(String str) {
        // Neither # nor @_@ has special meaning in a regex, so replaceAll acts as a plain
        // substring replace here.
        return str.replaceAll("#", "@_@");
    }

    /**
     * 还原特殊字符
     */
    private String decodeString(String str) {
        return str.replaceAll("@_@", "#");
    }

    public CommonWebView getWebView() {
        return mWebView.get();
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public void setCommandScriptListener(CommandScriptListener commandScriptListener) {
        mCommandScriptListener = commandScriptListener;
    }

    /**
     * 在主线程执行
     */
    public void runOnMainThread(Runnable runnable) {
        // Once the Activity is collected, the runnable is discarded without running.
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * 转换成json
     */
    public String toJson(Object object) {
        if (object == null) {
            // Null becomes an empty JSON object rather than the text "null".
            return "{}";
        } else {
            return GsonHolder.getGson().toJson(object);
        }
    }

    /**
     * @param jsonClass 例如：Model.class，需要有public的无参构造函数
     * @param <T> 返回的数据类型
     */
    public abstract class JsonParamCallback<T extends UnProguard> {

        /**
         * Used both as the Gson target type and to build a fallback instance through its
         * no-argument constructor.
         */
        private final Class<T> clazz;

        /**
         * This is a non-static inner class, so each callback is created from a script instance and
         * keeps it reachable. The visibility check runs while the callback is being constructed.
         */
        public JsonParamCallback(Class<T> jsonClass) {
            clazz = jsonClass;
            assertClassVisible();
        }

        public abstract void onReceiveValue(T jsonModel);

        public void assertClassVisible() {
            boolean isDebug = false;
            try {
                // If the flags cannot be read, for example because appContext is not set, isDebug
                // stays false and the check is skipped.
                isDebug = (AppContextHolder.appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {
            }
            WebViewUtils.logDebug("CommonWebView", "isDebug:" + isDebug);
            if (isDebug && clazz != null) {
                try {
                    // Needs an accessible no-argument constructor. In a debuggable app a private
                    // class, or a non-static nested one, fails here with IllegalArgumentException.
                    // In other builds the same problem only appears later, when notify tries to
                    // create its fallback.
                    clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public static class Model implements UnProguard]");
                }
            }
        }

        public void notify(String paramJson) {
            Debug.debug(TAG, "Auto parse json:" + paramJson);
            T jsonModel = null;
            try {
                // Gson returns null for null or empty input. Malformed JSON throws, is logged, and
                // also leaves the model null.
                jsonModel = GsonHolder.getGson().fromJson(paramJson, clazz);
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }

            if (jsonModel == null) {
                Debug.error(TAG, "Auto parse json to model failed, use the default model instance.", null);
                try {
                    // The fallback is a blank instance, so onReceiveValue still runs with default
                    // field values.
                    jsonModel = clazz.newInstance();
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            }
            // If both parsing and instantiation fail, onReceiveValue is never called.
            if (jsonModel != null) {
                onReceiveValue(jsonModel);
            }
        }
    }

}
