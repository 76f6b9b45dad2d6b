/*
 * Extends the platform WebView into a page host that, on construction, installs its own client and
 * chrome client, appends a token to the user agent, applies fixed settings and starts a coroutine
 * scope and cache setup. Pages load through the request methods, which store the URL, JS init data
 * and headers in fields and then either load at once or wait for an offline package to unzip; a
 * successful unzip status triggers the same load. Every loadUrl goes through the companion's
 * setCookies, where registered listeners may add headers depending on whether the URL is https on
 * a whitelisted host. JavaScript runs either through evaluateJavascript with its result decoded or
 * through a prompt call whose callback waits under a numeric key in mJavascriptExecutor. Switches
 * in the companion are shared by all instances and partly read at construction, and destroy closes
 * the scope, drops pending callbacks and deletes this view's cache files.
 */
package com.renvozo.webview.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.JsonReader
import android.util.JsonToken
import android.view.ActionMode
import android.view.ContextMenu
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.R
import com.renvozo.webview.download.DownloadHelper
import com.renvozo.webview.download.DownloadListener
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.listener.CommandScriptListener
import com.renvozo.webview.listener.CookiesGenerator
import com.renvozo.webview.listener.MarkerListener
import com.renvozo.webview.listener.PageTimeEventListener
import com.renvozo.webview.listener.ResultListener
import com.renvozo.webview.listener.WebViewCallback
import com.renvozo.webview.listener.WebViewDefaults
import com.renvozo.webview.mtscript.EmptyScript
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript
import com.renvozo.webview.mtscript.SaveToClientScript
import com.renvozo.webview.mtscript.ScriptDispatcher
import com.renvozo.webview.mtscript.UrlScript
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.utils.WebViewFileUtils
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import com.renvozo.webview.utils.WebViewUtils.logDebug
import com.renvozo.webview.utils.WebViewUtils.logError
import com.renvozo.webview.utils.WebViewUtils.logInfo
import com.renvozo.webview.utils.WebViewUtils.logTrace
import com.renvozo.webview.utils.WebViewUtils.logWarning
import androidx.core.content.PermissionChecker
import util.IoUtils
import app.AppContextHolder
import script.DefaultUrlScript
import network.NetworkChecker
import startup.App
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.Collections
import java.util.Locale
import java.util.Properties
import kotlinx.coroutines.launch

/**
 * 富媒体Webview
 */
open class CommonWebView : WebView, WebH5ModularUtils.UncompressStatusListener {
    /**
     * Receives permission requests from the download and save-image paths and loading-state
     * changes during offline package unzipping; while it is null those requests are skipped
     * without notice.
     */
    private var mSchemeListener: CommandScriptListener? = null
    /**
     * Its onInterruptDownloadStart can claim a download before this view handles it.
     */
    private var mWebViewListener: WebViewCallback? = null
    private var mWebViewClient: CommonWebViewClient? = null
    private var mWebChromeClient: CommonWebChromeClient? = null
    /**
     * URL last passed to a request method; requestImpl loads it either right away or after the
     * offline package unzip reports success.
     */
    private var mRedirectUrl: String? = null
    private var mNewExtraData: Any? = null
    private var mNewExtraJsInitParams: Map<String, Any>? = null
    /**
     * Headers that requestImpl passes to loadUrl; null is replaced by an empty map there, and
     * setCookies may add entries to whichever map is used.
     */
    private var mHeaderParams: MutableMap<String, String>? = null
    private var mWebPageLogEventListener: MarkerListener? = null
    private var mWebPageTimeEventListener: PageTimeEventListener? = null
    
    private var mCommandScriptHandler: WebViewDefaults? = null
    private var mExtraData: String? = null
    private var mExtraJsInitParams: MutableMap<String, String>? = null
    private var mDownloadApkListener: DownloadListener? = null
    /**
     * Set in onPause and cleared in onResume after the base call; read through isPause.
     */
    private var mIsPause = false
    private var mIsCanDownloadApk: Boolean = false
    private var mIsCanSaveImageOnLongPress: Boolean = false
    /**
     * Lets onResume skip its first call, so the _onResume_ event is only dispatched when the view
     * comes back after a pause.
     */
    private var mIsFirstOnResume: Boolean = true
    
    /**
     * Filled lazily by getActivity or directly by setActivity; the liveness checks before loading
     * and before running callbacks use it.
     */
    private var mActivity: Activity? = null
    /**
     * -1 means unset, so getCurrentSoftId falls back to the companion's shared value; any negative
     * value behaves the same.
     */
    private var mCurrentSoftId: Int = -1
    
    /**
     * Holds the request counter and the key-to-callback map used by the prompt path of
     * executeJavascript; destroy clears the map.
     */
    @JvmField
    var mJavascriptExecutor = JavascriptExecutor()
    
    /**
     * 是否使用系统内核
     */
    open fun isSystemCore() = true
    
    private var shareEntity: ShareEntity? = null
    /**
     * Created lazily by getViewScope and closed in destroy; a getViewScope call after destroy
     * builds a fresh scope.
     */
    private var viewScope: CloseableScope? = null
    
    /**
     * One instance per view, handed out by getWebViewExtraData; the reference never changes.
     */
    private val webViewExtraData = MediaSaveState()
    
    /**
     * Maps a request code to the callback stored by startActivityForResult; onActivityResult
     * removes the entry before calling it, so each callback runs at most once.
     */
    private val activityResultCallbackHashMap = HashMap<Int, ActivityResultCallback>()
    
    /**
     * When true, every executeJavascript call uses evaluateJavascript even if its own evaluate
     * argument is false.
     */
    private var evaluateJavascriptEnable: Boolean = false
    
    /**
     * 页面的导航栏上面是否有返回按钮
     */
    private var navigatorBack = false
    
    /**
     * 页面导航栏上面是否有关闭按钮
     */
    private var navigatorClose = false
    
    /**
     * 外层容器和webView通信的接口
     */
    private var navigationListener: NavigationListener? = null
    
    /**
     * 外层容器和webView通信的接口
     */
    fun getNavigationListener(): NavigationListener? {
        return navigationListener
    }
    
    fun setNavigationListener(listener: NavigationListener?) {
        navigationListener = listener
    }
    
    open fun getFileProviderAuthority() = ""
    
    fun getWebViewExtraData(): MediaSaveState {
        return webViewExtraData
    }
    
    /**
     * All three constructors run initWebView right after the base constructor, so every instance
     * gets the same clients, settings and listeners however it is created.
     */
    constructor(context: Context) : super(context){
        initWebView()
    }
    
    constructor(context: Context, attrs: AttributeSet,
        defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initWebView()
    }
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initWebView()
    }
    
    private fun initDownloadListener() {
        // Checks run in order: apk files are dropped unless mIsCanDownloadApk is set, then the
        // listener may take the download, then a context that is not a FragmentActivity, or one
        // already holding storage permission, downloads at once; only the remaining case asks for
        // permission first.
        setDownloadListener { url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long ->
            if (!mIsCanDownloadApk) {
                if (WebViewUtils.isApkUrl(url, contentDisposition, mimetype)) {
                    logWarning(TAG, "current can not download apk file!")
                    return@setDownloadListener
                }
            }
            // A true return means the listener handled the download itself, so nothing more is
            // done here.
            val result = mWebViewListener != null && mWebViewListener!!.onInterruptDownloadStart(
                    url, userAgent, contentDisposition, mimetype, contentLength)
            if (result) {
                return@setDownloadListener
            }
            val context = getActivity()
            if (context !is FragmentActivity) {
                DownloadHelper.startDownload(url, contentDisposition, mimetype)
                return@setDownloadListener
            }
            if (WebViewUtils.hasStoragePermission(context)) {
                DownloadHelper.startDownload(url, contentDisposition, mimetype)
                return@setDownloadListener
            }
            // The download starts in the permission callback without reading its two arguments; if
            // mSchemeListener is null no request is made and nothing is downloaded.
            mSchemeListener?.requestPermissions(context, Collections.singletonList(PermissionBean(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.getString(R.string.web_view_storage_permission_title),
                    context.getString(R.string.web_view_storage_permission_desc,
                            WebViewUtils.getAppName(context))))) { _, _ ->
                DownloadHelper.startDownload(url, contentDisposition, mimetype)
            }
        }
    }
    
    private fun initWebChromeClient(){
        // Kept in mWebChromeClient so onActivityResult can forward results to it.
        val client = CommonWebChromeClient()
        mWebChromeClient = client
        client.setCommonWebView(this)
        setWebChromeClient(client)
    }
    
    private fun initWebView() {
        // Pending cookie changes are applied before anything can load; then settings, download
        // handling and both clients are set up in that order.
        CommonCookieManager.getInstance().applyPendingChanges()
        // 隐藏滚动条
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        
        // initUserAgent runs before initWebSettings; an exception from either skips the remaining
        // settings but is only logged, so construction still finishes.
        try {
            val webSettings = settings
            initUserAgent(webSettings)
            initWebSettings(webSettings)
        } catch (e: Exception) {
            logError(TAG, e.toString(), e)
        }
        
        initDownloadListener()
    
        initWebViewClient()
        initWebChromeClient()
        
        // Reads the shared sUseSoftLayer flag, so setUseSoftLayer must be called before a view is
        // built to affect it; setLayerType applies it only when isSystemCore is true.
        if (isUseSoftLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            logTrace(TAG, "current web Layer: " + getLayerType())
        }
        //加载缓存配置
        FileCacheManager.init(getContext().applicationContext)
        // LocalStorageManager starts inside the view's coroutine scope, so its setup may still be
        // running when the constructor returns.
        getViewScope().launch { LocalStorageManager.init(getContext().applicationContext) }
        
        logTrace(TAG, "current web core: " + getWebCoreDes())
    }
    
    private fun initWebViewClient() {
        // The client is also kept in mWebViewClient so clearHistoryAfterPageFinish and
        // getCommonWebViewClient can reach it.
        val client = CommonWebViewClient()
        mWebViewClient = client
        client.setCommonWebView(this)
        setWebViewClient(client)
    }
    
    fun checkPermission(permission: String): Boolean {
        // 0 is PermissionChecker's granted value; every denied result is non-zero.
        return PermissionChecker.checkSelfPermission(getContext(),
                permission) == 0
    }
    
    /**
     * 清除额外数据
     */
    fun clearExtraData() {
        // The deprecated string extra becomes empty rather than null, while the newer object form
        // becomes null.
        mExtraData = ""
        mNewExtraData = null
    }
    
    fun clearExtraJsInitParams() {
        // The map is the one the caller passed to the deprecated request call, so clearing it here
        // empties the caller's map as well.
        if (mExtraJsInitParams != null) {
            mExtraJsInitParams!!.clear()
        }
    }
    
    /**
     * 页面加载完成后清除历史记录
     */
    fun clearHistoryAfterPageFinish() {
        // Only sets a flag on the client; CommonWebViewClient decides when to act on it.
        if (mWebViewClient != null) {
            mWebViewClient!!.setClearHistory(true)
        }
    }
    
    /**
     * 清空网页内容
     */
    fun clearWebpage() {
        // Runs as a javascript: URL through loadUrl, so it also passes through setCookies and
        // returns no result.
        loadUrl("javascript:document.body.innerHTML=\"\";")
    }
    
    /**
     * Teardown order: the shared pending share-photo script is dropped, the view is detached and
     * accessibility listeners cleared, pending prompt callbacks are removed, the coroutine scope
     * is closed and this view's cache files are deleted, all before the base destroy.
     */
    override fun destroy() {
        logDebug(TAG, "destroy")
        MTCommandSharePhotoScript.pendingScript = null
        //清空一下 防止出现内存泄漏问题
        releaseSystemCoreLeak()
        //清除Js执行器
        mJavascriptExecutor.callbacks.clear()
        
        viewScope?.let {
            it.close()
            viewScope = null
        }
        //清除本WebView关联的缓存文件
        FileCacheManager.clearFile(this)
        super.destroy()
    }
    
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        // Overridden only to log each script before the base call.
        logDebug(TAG, "script $script")
        super.evaluateJavascript(script, resultCallback)
    }
    
    fun executeJavascript(script: String) {
        executeJavascript(script, null)
    }
    
    fun executeJavascript(script: String, callback: JsResultCallback?) {
        // Passes the view-wide flag as the evaluate argument; since the three-argument form ORs
        // both, the flag alone decides the engine here.
        executeJavascript(script, evaluateJavascriptEnable, callback)
    }
    
    fun executeJavascript(script: String, evaluate: Boolean, callback: JsResultCallback?) {
        // Chooses among four paths: without a callback, evaluateJavascript with no result or a
        // javascript: URL; with one, evaluateJavascript with a decoded result or the prompt path
        // that waits for a keyed reply. Because evaluate and evaluateJavascriptEnable are ORed,
        // the flag can force evaluation on but never off.
        logDebug(TAG, "executeJavascript: $script")
        if (callback == null) {
            if (evaluate || evaluateJavascriptEnable) {
                evaluateJavascript(script, null)
            } else {
                loadUrl("javascript:$script")
            }
        } else {
            if (evaluate || evaluateJavascriptEnable) {
                evaluateJavascript(script,
                        ValueCallback { value: String? ->
                            if (!isActivityContext()) {
                                return@ValueCallback
                            }
                            logDebug(TAG, "evaluateJavascript1: $value, $script")
                            if (TextUtils.isEmpty(value)) {
                                return@ValueCallback
                            }
                            // A quoted value is a JSON string literal that the lenient JsonReader
                            // unescapes: the raw result "ok" with its quotes reaches the callback
                            // as ok. Unquoted values such as true, 42 or an object literal are
                            // passed on unchanged.
                            if (value!!.startsWith("\"") && value
                                            .endsWith("\"")) {
                                var reader: JsonReader? = null
                                try {
                                    reader = JsonReader(StringReader(value))
                                    reader.setLenient(true)
                                    if (reader.peek() != JsonToken.NULL) {
                                        if (reader.peek() == JsonToken.STRING) {
                                            val msg = reader.nextString()
                                            callback.onResult(msg)
                                        } else {
                                            callback.onResult(value)
                                        }
                                    } else {
                                        callback.onResult(value)
                                    }
                                } catch (e: IOException) {
                                    // A parse failure is only logged and the callback is not
                                    // called.
                                    logWarning(TAG, "evaluateJavascript$e")
                                } finally {
                                    IoUtils.closeQuietly(reader)
                                }
                            } else {
                                callback.onResult(value)
                            }
                        })
        
            }else{
                // requestCounter is raised before use, so the first key is 1. The key travels in
                // the prompt message after commonJsExecute#, and the script's value becomes
                // prompt's second argument, so the script must be an expression. The callback
                // stays under its key in callbacks until removed or until destroy clears the map.
                mJavascriptExecutor.apply{
                    requestCounter++
                    val key = requestCounter.toString()
                    callbacks.put(key, callback)
                    logDebug("CommonWebView[JavascriptExecutor]", "put key:$key [${hashCode()}]")
                    loadUrl("javascript:prompt('MTJs:commonJsExecute#$key',$script)")
                }
            
            }
        }
    }
    
    fun getActivity(): Activity? {
        // Checks the context itself, then one level of ContextWrapper base context; deeper
        // wrapping is not unwrapped. If nothing matches, the field stays null and the search
        // repeats on the next call.
        return mActivity ?: run {
            //先保存一下Activity
            val context = context
            if (context is Activity) {
                mActivity = context
            }
            if (context is ContextWrapper) {
                val baseContext = context.baseContext
                if (baseContext is Activity) {
                    mActivity = baseContext
                }
            }
            
            mActivity
        }
    }
    
    fun setActivity(activity: Activity?) {
        // Replaces the cached Activity; passing null makes getActivity search the context again.
        mActivity = activity
    }
    
    fun getCommandScriptHandler(): WebViewDefaults? {
        return null
    }
    
    /**
     * 返回webView的WebViewClient对象
     */
    fun getCommonWebViewClient(): CommonWebViewClient? {
        return mWebViewClient
    }
    
    /**
     * 返回CommonWebView相关的事件监听器
     */
    fun getCommonWebViewListener(): WebViewCallback? {
        return mWebViewListener
    }
    
    /**
     * 设置事件监听器
     */
    fun setCommonWebViewListener(listener: WebViewCallback?) {
        mWebViewListener = listener
    }

    /**
     * 当前软件ID
     */
    fun getCurrentSoftId(): Int {
        // Example: with mCurrentSoftId still -1 after setSoftId(7) on the companion this returns
        // 7; after setCurrentSoftId(3) it returns 3 for this view only.
        return if (mCurrentSoftId < 0) {
            sSoftId
        } else mCurrentSoftId
    }
    
    fun setCurrentSoftId(softId: Int) {
        mCurrentSoftId = softId
    }
    
    fun getDownloadApkListener(): DownloadListener? {
        return null
    }
    
    fun setDownloadApkListener(listener: DownloadListener?) {
    }
    
    fun getExtraData(): String? {
        return mExtraData
    }
    
    /**
     * 返回js初始化时额外添加的额外参数
     */
    fun getExtraJsInitParams(): Map<String, String>? {
        return mExtraJsInitParams
    }
    
    /**
     * 关联脚本监听器。
     */
    fun getMTCommandScriptListener(): CommandScriptListener? {
        return mSchemeListener
    }
    
    fun setMTCommandScriptListener(listener: CommandScriptListener?) {
        mSchemeListener = listener
    }
    
    fun setMTCommandScriptHandler(handler: WebViewDefaults?) {
    }
    
    fun getNewExtraData(): Any? {
        return mNewExtraData
    }
    
    /**
     * 返回js初始化时额外添加的额外参数
     */
    fun getNewExtraJsInitParams(): Map<String, Any>? {
        return mNewExtraJsInitParams
    }

    fun getPermission(permissions: Array<String>): List<PermissionBean> {
        // Builds prompt entries only for recognized permissions: CAMERA gets the camera texts and
        // a trailing true flag, while WRITE_EXTERNAL_STORAGE, READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO share the storage texts but keep their own name. Others are dropped, so
        // [CAMERA, RECORD_AUDIO, READ_MEDIA_IMAGES] yields two entries.
        val permissionDataList = ArrayList<PermissionBean>(2)
        val context = getContext()
        for (permission in permissions) {
            if (Manifest.permission.CAMERA == permission) {
                permissionDataList.add(PermissionBean(
                        Manifest.permission.CAMERA,
                        context.getString(R.string.web_view_camera_permission_title),
                        context.getString(R.string.web_view_camera_permission_desc, WebViewUtils.getAppName(context)), true))
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permission || Manifest
                            .permission.READ_MEDIA_IMAGES == permission || Manifest.permission
                            .READ_MEDIA_VIDEO == permission) {
                permissionDataList.add(PermissionBean(
                        permission,
                        context.getString(R.string.web_view_storage_permission_title),
                        context.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(context))))
            }
        }
        return permissionDataList
    }
    
    fun getRedirectUrl(): String? {
        return mRedirectUrl
    }
    
    /**
     * 获取屏幕的真实尺寸
     */
    fun getScreenDisplayMetrics(): DisplayMetrics {
        // From API 30 the context's display is used; before that, or when it is null, the
        // WindowManager default display. getRealMetrics includes the areas taken by system bars.
        val displayMetrics = DisplayMetrics()
        val context = getContext()
        val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display
        } else {
            null
        }
        if (display != null) {
            display.getRealMetrics(displayMetrics)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        return displayMetrics
    }

    fun getShareEntity(): ShareEntity? {
        return shareEntity
    }

    fun setShareEntity(shareEntity: ShareEntity?) {
        this.shareEntity = shareEntity
    }
    
    /**
     * 设置应用在元素长按时，是否支持保存图片到本地
     */
    fun setIsCanSaveImageOnLongPress(canSaveImage: Boolean) {
        mIsCanSaveImageOnLongPress = canSaveImage
    }
    
    /**
     * target_sdk_version
     */
    fun getTargetSdkVersion(): Int {
        // Cached in the companion, so the first call from any instance reads applicationInfo and
        // every later call shares that value.
        if (targetSdkVersion <= 0) {
            targetSdkVersion = getContext().applicationInfo.targetSdkVersion
        }
        return targetSdkVersion
    }
    
    /**
     * initWebView calls this, so a scope exists from construction until destroy.
     */
    fun getViewScope(): CloseableScope = viewScope ?: run{
        viewScope = CloseableScope()
        viewScope!!
    }
    
    /**
     * 返回当前WebView的内核
     */
    open fun getWebCoreDes(): String{
        return "SYSTEM"
    }
    
    fun getWebLanguage(): String {
        // Takes the three-letter code of the current locale, looks it up in the raw properties
        // resource and keeps the value only when it is exactly two characters; a missing key, a
        // value of another length or any exception gives an empty string.
        var language: String? = ""
        try {
            language = WebViewUtils.getCurrentLocale().getISO3Language()
        } catch (e: Exception) {
            logError(TAG, e.toString(), e)
            language = ""
        }
        val properties = Properties()
        var inputStream: InputStream? = null
        try {
            inputStream = AppContextHolder.application.resources
                    .openRawResource(R.raw.lang_639_1)
            properties.load(inputStream)
            language = properties[language] as String?
        } catch (e: Exception) {
            logError(TAG, e.toString(), e)
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    logError(TAG, e.toString(), e)
                }
            }
        }
        // Example: a null lookup result or a three-character value makes language empty here.
        if (language.isNullOrEmpty() || language.length != 2) {
            language = ""
        }
        val finalLanguage: String
        // A two-letter result survives only when the current locale has a non-empty language code;
        // the lowercased country code is checked only for emptiness.
        finalLanguage = if (language == "") {
            ""
        } else {
            if (language == "") {
                ""
            } else {
                val currentLocale = WebViewUtils.getCurrentLocale()
                val languageCode = currentLocale.language
                val contryCodeTemp = currentLocale.country
                val contryCode = contryCodeTemp!!.lowercase(Locale.getDefault())
                if ("" != languageCode || "" != contryCode) {
                    if ("" == WebViewUtils.getCurrentLocale().language) "" else {
                        language
                    }
                } else {
                    ""
                }
            }
        }
        return finalLanguage
    }
    
    fun getWebPageLogEventListener(): MarkerListener? {
        return null
    }
    
    fun setWebPageLogEventListener(listener: MarkerListener?) {
    }
    
    /**
     * 关联PageTime事件监听器。
     */
    fun getWebPageTimeEventListener(): PageTimeEventListener? {
        return mWebPageTimeEventListener
    }
    
    fun setWebPageTimeEventListener(listener: PageTimeEventListener?) {
        mWebPageTimeEventListener = listener
    }
    
    override fun goBack() {
        // With navigatorBack set, going back is left to the outer container and page history is
        // untouched; if no listener is set, the call does nothing.
        if(navigatorBack){
            navigationListener?.goBack()
        }else {
            super.goBack()
        }
    }
    
    fun initUserAgent(webSettings: WebSettings?) {
        // Appends a token built with getWebLanguage to the platform's default string, so each
        // further call would append again.
        val userAgent = webSettings!!.userAgentString + " " + WebViewUtils.getUserAgent(
                getContext(), getWebLanguage())
        webSettings.userAgentString = userAgent
        logInfo(TAG, "current userAgent is:$userAgent")
    }
    
    fun initWebSettings(webSettings: WebSettings?) {
        // 初始默认设置所有浏览器都支持JavaScript
        try {
            // JavaScript is enabled in its own try, so a failure there is ignored and the
            // remaining settings are still applied.
            webSettings!!.javaScriptEnabled = true
        } catch (e: Exception) {
        
        }
        webSettings!!.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.allowFileAccess = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.databaseEnabled = true
        webSettings.domStorageEnabled = true
        // Geolocation follows sAllowPrivacy as it stands when the view is constructed; changing
        // the flag later does not affect existing views.
        webSettings.setGeolocationEnabled(sAllowPrivacy)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.setDisplayZoomControls(false)
        webSettings.textZoom = 100
        if (isSystemCore()) {
            // Only the system core gets compatibility mode, which lets some insecure subresources
            // load inside https pages.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.mediaPlaybackRequiresUserGesture = false
        // File URLs may be opened, but scripts in them cannot read other file or cross-origin
        // content.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
    }
    
    /**
     * 判断WebView所在的Activity是否仍然有效
     * @return 尚未销毁返回true，反之false
     */
    fun isActivityContext(): Boolean {
       
        // No Activity counts as invalid, so requestImpl, startActivityForResult and the JS result
        // callbacks all stop when none can be found.
        val activity = getActivity() ?: return false
        return !activity.isFinishing && !activity.isDestroyed
    }
    /**
     * 应用是否支持apk下载
     */
    fun isCanDownloadApk(): Boolean {
        return mIsCanDownloadApk
    }
    
    /**
     * 设置应用是否支持apk文件下载
     */
    fun setIsCanDownloadApk(isCanDownloadApk: Boolean) {
        mIsCanDownloadApk = isCanDownloadApk
    }
    
    fun isEvaluateJavascriptEnable(): Boolean {
        return evaluateJavascriptEnable
    }
    
    /**
     * 页面的导航栏上面是否有返回按钮
     */
    fun isNavigatorBack(): Boolean {
        return navigatorBack
    }
    
    fun setNavigatorBack(navigatorBack: Boolean) {
        this.navigatorBack = navigatorBack
    }
    
    /**
     * 页面导航栏上面是否有关闭按钮
     */
    fun isNavigatorClose(): Boolean {
        return navigatorClose
    }
    
    fun setNavigatorClose(navigatorClose: Boolean) {
        this.navigatorClose = navigatorClose
    }
    
    val isPause: Boolean
        get() = mIsPause
    
    /**
     * 通知外层容器关闭页面
     */
    fun navigatorClose() {
        // Forwards only when navigatorClose is set and a listener exists; otherwise the call has
        // no effect.
        if (navigatorClose) {
            navigationListener?.onNavigatorClose()
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The chrome client sees every result first; then a callback stored under the same request
        // code is removed and run once, without the result code or Intent.
        if (mWebChromeClient != null) {
            logDebug(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
            mWebChromeClient!!.onActivityResult(requestCode, resultCode, data)
        }
        val callback = activityResultCallbackHashMap.remove(requestCode)
        callback?.onResult()
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers this view as a key with a null value in the notifier's observers under that
        // map's lock; onDetachedFromWindow removes it, so membership follows window attachment.
        val notifier = LoginEventNotifier.getInstance()
        synchronized(notifier.observers) {
            notifier.observers.put(this, null)
        }
    }
    
    override fun onCreateContextMenu(menu: ContextMenu) {
        super.onCreateContextMenu(menu)
        // The save-image item is added after the base menu entries.
        showSaveImageMenu(menu)
    }
    
    /**
     * 长按添加保存到相册功能
     */
    private fun showSaveImageMenu(menu: ContextMenu) {
        // Adds nothing unless long-press saving was turned on with setIsCanSaveImageOnLongPress.
        if (!mIsCanSaveImageOnLongPress) {
        } else {
            val hitTestResult: HitTestResult
            try {
                // A failing or null hit test skips the item without any message.
                hitTestResult = getHitTestResult() ?: return
            } catch (e: Exception) {
                return
            }
            val type = hitTestResult.type
            // Only plain images and images inside links get the item; text, links and inputs do
            // not.
            if (type != HitTestResult.IMAGE_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                return
            }
            val listener = MenuItem.OnMenuItemClickListener {
                val context = getContext()
                // Without storage permission, saving waits on a permission request, which is only
                // made when the Activity is a FragmentActivity and mSchemeListener is set;
                // otherwise the tap does nothing.
                if (WebViewUtils.hasStoragePermission(context)) {
                    saveToAlbum(hitTestResult)
                } else {
                    val activity = getActivity()
                    if (activity is FragmentActivity) {
                        mSchemeListener?.requestPermissions(activity, Collections.singletonList(
                                PermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        activity.getString(R.string.web_view_storage_permission_desc,
                                                WebViewUtils.getAppName(activity))))) { _, _ ->
                            saveToAlbum(hitTestResult)
                        }
                    }
                
                }
                true
            }
            val title: String = getContext().getString(R.string
                    .meitu_webview_pic_save_pop)
            // The item id is this view's id, and the listener returns true, so the tap counts as
            // handled.
            menu.add(0, id, 0, title)
                    .setOnMenuItemClickListener(listener)
        }
    }
    
    /**
     * 长按图片保存到本地相册
     */
    private fun saveToAlbum(result: HitTestResult) {
        try {
            // For image hit tests the extra holds the image URL.
            val imgUrl = result.extra
            if (TextUtils.isEmpty(imgUrl)) {
                return
            }
            // Data URLs are split on base64,: data:image/png;base64,AAAA gives two parts and AAAA
            // is saved. A URL ending right after base64, leaves an empty last part that
            // dropLastWhile removes, so nothing is saved.
            if (imgUrl!!.startsWith("data:image")) {
                val split = imgUrl.split("base64,").dropLastWhile { it.isEmpty() }
                if (split.size == 2) {
                    val base64 = split[1]
                    SaveToClientScript.saveToClientWithToast(base64)
                }
            } else {
                // Other URLs are handed to the download manager with a callback that ignores its
                // outcome.
                MTWebViewDownloadManager
                        .downloadFromNetwork(getContext(), imgUrl, true,
                                { _, _, _ -> })
            }
        } catch (e: Exception) {
            // Any failure here, including from the save or download call, is only logged.
            logError(TAG, e.toString(), e)
        }
        
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val notifier = LoginEventNotifier.getInstance()
        synchronized(notifier.observers) {
            notifier.observers.remove(this)
        }
    }
    
    override fun onPause() {
        logDebug(TAG, "onPause")
        // The flag is set before the base pause runs.
        mIsPause = true
        super.onPause()
    }
    
    override fun onResume() {
        logDebug(TAG, "onResume")
        super.onResume()
        // The flag is cleared only after the base resume has run.
        mIsPause = false
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false
            return
        }
        // The script dispatches _onResume_ only when the page defines window.MTJs.
        // ScriptDispatcher.isRapidRepeat gets the same script text, and when it reports a repeat
        // the dispatch is skipped.
        if (!ScriptDispatcher.isRapidRepeat("(function() { if (window.MTJs) { MTJs" + ".dispatchEvent('_onResume_');" + "  return true;} else {return false;} })()")) {
            executeJavascript(
                    "(function() { if (window.MTJs) { MTJs.dispatchEvent('_onResume_');" + "  return true;} else {return false;} })()")
        }
    }
    
    /**
     * 1003 离线包解压中
     * 1004 离线包解压成功
     * 1005 离线包解压失败
     */
    override fun onWebViewModularUncompressStatusChange(status: Int, clearCache: Boolean) {
        // Status codes are the offline package states listed above; any other value does nothing.
        // Work runs on the Activity's UI thread and only while that Activity is alive.
        if (!isActivityContext()) {
            return
        }
        val activity = getActivity()
        activity?.runOnUiThread {
            val listener = mSchemeListener
            when (status) {
                1003 -> {
                    logDebug(TAG, "MODULAR_UNCOMPRESS_ZIPPING")
                    listener?.onWebViewLoadingStateChanged(getContext(), true)
                }
                1004 -> {
                    logInfo(TAG, "MODULAR_UNCOMPRESS_SUCCESS")
                    // On success the stored request loads, clearing the memory cache first when
                    // clearCache is true, before loading state is turned off.
                    requestImpl(clearCache)
                    listener?.onWebViewLoadingStateChanged(getContext(), false)
                }
                1005 -> {
                    logTrace(TAG, "MODULAR_UNCOMPRESS_FAILED")
                    listener?.onWebViewLoadingStateChanged(getContext(), false)
                }
            }
        }
    }
    
    /**
     * 清理CommonWebView的系统内核导致的内存泄露.
     */
    fun releaseSystemCoreLeak() {
        // Removes child views and detaches from the parent, then for the system core reaches the
        // AccessibilityManager's private listener collection by reflection and empties it, whether
        // it is a list or a map. Any exception, such as a missing field, is logged and ends the
        // method.
        try {
            removeAllViews()
            val parent = parent as ViewGroup?
            parent?.removeView(this)
            if (isSystemCore()) {
                //清除mAccessibilityStateChangeListeners内存泄漏
                val manager = getContext()
                        .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                val field = (manager.javaClass)
                        .getDeclaredField("mAccessibilityStateChangeListeners")
                if (field != null) {
                    field.setAccessible(true)
                    val obj = field[manager]
                    if (obj != null) {
                        if (obj is MutableList<*>) {
                            obj.clear()
                            return
                        }
                        if (obj is MutableMap<*, *>) {
                            obj.clear()
                            return
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logWarning(TAG, "releaseSystemCoreLeak interrupt\n" + e.toString())
        }
    }
    
    override fun reload() {
        // With no network connection, reload does nothing at all.
        if (!NetworkChecker.isConnected(getContext())) {
            return
        }
        val url = url
        // For the system core with a real URL, reloading goes through loadUrl so setCookies adds
        // headers again; a literal "null" string counts as no URL.
        if (isSystemCore() && !TextUtils.isEmpty(url) && "null" != url) {
            loadUrl(url!!)
        } else {
            super.reload()
        }
    }

    fun request(url: String?) {
        // Same as requestUrl with no offline package, extra data, JS init params or headers.
        requestUrl(url, null)
    }
    
    /**
     * 传入新的渲染URL
     * @param url 替换WebView显示的URL
     * @param newExtraJsInitParams 需要替换的JS初始化参数
     */
    fun requestUrl(url: String?, newExtraJsInitParams: Map<String, Any>?) {
        requestUrl(url, null, null, null, newExtraJsInitParams)
    }

    /**
     * 传入新的渲染URL
     * @param url 替换WebView显示的URL
     * @param modularPath 渲染的离线包名称
     * @param modularName 渲染的离线包类型名字
     * @param newExtraData 需要替换的JS额外数据
     * @param newExtraJsInitParams 需要替换的JS初始化参数
     */
    fun requestUrl(url:String?, modularPath: String?, modularName: String?, newExtraData:Any?, newExtraJsInitParams:Map<String,Any>?) {
       return requestUrl(url, modularPath, modularName, newExtraData, newExtraJsInitParams, null)
    }

    /**
     * 传入新的渲染URL
     * @param url 替换WebView显示的URL
     * @param modularPath 渲染的离线包名称
     * @param modularName 渲染的离线包类型名字
     * @param newExtraData 需要替换的JS额外数据
     * @param newExtraJsInitParams 需要替换的JS初始化参数
     * @param headerParams 需要webview请求中增加的请求头
     */
    fun requestUrl(url:String?, modularPath: String?, modularName: String?, newExtraData:Any?, newExtraJsInitParams:Map<String,Any>?,headerParams: MutableMap<String, String>?) {
        // Fields are updated even when the URL is empty, but then nothing loads. With a package
        // path, unzipping runs asynchronously with this view as listener and the load happens on
        // the success status; without one the URL loads now without clearing the cache.
        mRedirectUrl = url
        mNewExtraData = newExtraData
        mNewExtraJsInitParams = newExtraJsInitParams
        mHeaderParams = headerParams
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(modularPath)){
                WebH5ModularUtils.unzipModularAsync(modularPath!!, modularName, this)
            } else {
                requestImpl(false)
            }
        }
    }

    @Deprecated("")
    fun request(url: String?, headerParams: MutableMap<String, String>?){
        // Goes through the deprecated string overload with nulls, so extra data and JS init params
        // both end up null.
        request(url, null, null, null, headerParams)
    }
    
    @Deprecated("")
    fun request(url: String?, modularPath: String?, modularName: String?, extraData: String?) {
        request(url, modularPath, modularName, extraData, null)
    }
    
    @Deprecated("")
    fun request(url: String?, modularPath: String?, modularName: String?, extraData: String?, extraJsInitParams : MutableMap<String, String>?) {
        request(url, modularPath, modularName, extraData, extraJsInitParams, null)
    }
    
    @Deprecated("")
    fun request(url: String?, modularPath: String?, modularName: String?, extraData: String?, extraJsInitParams:MutableMap<String, String>?, headerParams: MutableMap<String, String>?) {
        // Same flow as the six-argument requestUrl, but fills the deprecated mExtraData and
        // mExtraJsInitParams and leaves the newer fields as they were.
        mRedirectUrl = url
        mExtraData = extraData
        mExtraJsInitParams = extraJsInitParams
        mHeaderParams = headerParams
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(modularPath)){
                WebH5ModularUtils.unzipModularAsync(modularPath!!, modularName, this)
            } else {
                requestImpl(false)
            }
        }
    }
    
    private fun requestImpl(clearCache: Boolean) {
        // Needs a stored URL and a live Activity; otherwise nothing happens. clearCache(false)
        // drops only the in-memory cache, not disk files.
        if (!TextUtils.isEmpty(mRedirectUrl) && isActivityContext()) {
            if (clearCache) {
                clearCache(false)
            }
            loadUrl(mRedirectUrl!!, mHeaderParams ?: HashMap())
        }
    }
    
    override fun setDrawingCacheEnabled(enabled: Boolean) {
        // Disabling the drawing cache always reaches the base view; enabling it does only for the
        // system core.
        if (isSystemCore() || !enabled) {
            super.setDrawingCacheEnabled(enabled)
        } else {
            logWarning(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled" + "(true). Ignore this invoke.")
        }
    }
    
    fun setEvaluateJavascriptEnable(evaluatejavascriptEnable: Boolean) {
        evaluateJavascriptEnable = evaluatejavascriptEnable
    }
    
    override fun setLayerType(layerType: Int, paint: Paint?) {
        // Only the system core applies layer types; for other cores the request is logged and
        // dropped, including the software layer from initWebView.
        if (isSystemCore()) {
            super.setLayerType(layerType, paint)
        } else {
            logWarning(TAG, "X5 CORE can not call webview.setLayerType()." + " Ignore this invoke.")
        }
    }
    
    @Deprecated("")
    fun setUseCompatibleMode(useCompatibleMode: Boolean) {
    }
    
    override fun setWebChromeClient(chromeClient: WebChromeClient?) {
        // Any client that is not a CommonWebChromeClient fails with IllegalArgumentException; the
        // accepted client is linked to this view before the base call.
        if (chromeClient !is CommonWebChromeClient) {
            throw IllegalArgumentException("client must instanceof CommonWebChromeClient")
        }
        mWebChromeClient = chromeClient
        chromeClient.setCommonWebView(this)
        super.setWebChromeClient(chromeClient)
    }
    
    override fun setWebViewClient(client: WebViewClient) {
        // Any client that is not a CommonWebViewClient fails with IllegalArgumentException; the
        // accepted client is linked to this view before the base call.
        if (client !is CommonWebViewClient) {
            throw IllegalArgumentException("client must instanceof CommonWebViewClient")
        }
        mWebViewClient = client
        client.setCommonWebView(this)
        super.setWebViewClient(client)
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        // Wraps the callback in a delegate, keeping the Callback2 form so floating action modes
        // still reach its extra methods. If wrapping or starting fails, including a null callback
        // failing the non-null assertion, the unwrapped callback is tried.
        return try {
            if (callback is ActionMode.Callback2) {
                super.startActionMode(ActionModeCallback2Delegate(callback), type)
            } else {
                super.startActionMode(ActionModeCallbackDelegate(callback!!), type)
            }
        } catch (e: Exception) {
            super.startActionMode(callback, type)
        }
    }
    
    override fun loadUrl(url: String) {
        try {
            logDebug(TAG, "loadUrl : $url")
            // Routes through the header overload with an empty map, so setCookies runs for every
            // load, javascript: URLs included.
            loadUrl(url, HashMap())
        } catch (e: Exception) {
            logError(TAG, e.toString(), e)
        }
        
    }
    
    override fun loadUrl(url: String, headers: MutableMap<String, String>) {
        try {
            logDebug(TAG, "loadUrl : $url\nheaders : $headers")
            // setCookies adds entries to the given map before the base load sends it; any
            // exception is logged and not rethrown.
            setCookies(url, headers)
            super.loadUrl(url,headers)
        } catch (e: Exception) {
            logError(TAG, e.toString(), e)
        }
    }
    
    fun startActivityForResult(requestCode: Int, intent: Intent?,
            callback: ActivityResultCallback) {
        // Does nothing without a live Activity, so the callback is never stored then; a new
        // callback for the same code replaces the old one.
        if (!isActivityContext()) {
            return
        }
        activityResultCallbackHashMap[requestCode] = callback
        getActivity()?.startActivityForResult(intent, requestCode)
    }
    
    interface ActivityResultCallback { fun onResult() }
    
    /**
     * Set by the outer container; goBack is used when navigatorBack is set and onNavigatorClose
     * when navigatorClose is set.
     */
    interface NavigationListener {
        fun onNavigatorClose()
        
        fun goBack()
    }
    
    /**
     * Settings shared by every instance in the process; those read during construction, such as
     * sAllowPrivacy and sUseSoftLayer, must be set before views are created.
     */
    companion object {
        const val TAG = "CommonWebView"
        const val CHOOSE_IMAGE = 695
        
        /**
         * 是否写入日志文件
         */
        private var sWriteLog = false
        /**
         * 是否允许隐私信息访问
         */
        private var sAllowPrivacy = false
        /**
         * 发布渠道号
         */
        private var channel: String? = null
        /**
         * 产品标识
         */
        private var sSoftId = 0
    
        /**
         * Stays -1 until getTargetSdkVersion caches the app's value; any non-positive value makes
         * it read again.
         */
        private var targetSdkVersion: Int = -1
        
        /**
         * 是否开启安全校验
         */
        private var sSecurityCheckEnabled: Boolean = true
        
        /**
         * 是否使用软件绘制层
         */
        private var sUseSoftLayer = false
        
        private var basicMode = false
        
        /**
         * 是否是开发者模式
         */
        private var sIsForDeveloper = false
        /**
         * 是否是测试模式
         */
        private var sIsForTest = false
        /**
         * 额外的域名白名单
         */
        private var sExtraHostWhiteList: ArrayList<String>? = null
        /**
         * 各个Appstore的包的名称
         */
        private var supportAppMarketPackageName =
            arrayOf("", "", "com.lenovo.leos.appstore", "", "com.oppo.market", "com.heytap.market",
                "", "", "com.sec.android.app.samsungapps",
                "com.tencent.android.qqdownloader", "", "com.baidu.appsearch",
                "com.android.vending", "com.wandoujia.phoenix2",
                "com.dragon.android.pandaspace", "com.hiapk.marketpho",
                "com.yingyonghui.market", "com.tencent.qqpimsecure",
                "com.mappn.gfan", "com.pp.assistant", "",
                "com.yulong.android.coolmart", "com.coolapk.market")
    
        /**
         * Created on demand by getWebH5Config when nothing was set.
         */
        private var sWebH5Config: EmptyScript? = null
        
        @JvmStatic
        fun getChannel(): String? {
            return channel
        }
        
        @JvmStatic
        fun setChannel(channel: String?) {
            this.channel = channel
        }
        
        @JvmStatic
        fun getExtraHostWhiteList(): ArrayList<String>? {
            return sExtraHostWhiteList
        }
        
        @JvmStatic
        fun setExtraHostWhiteList(extraHostWhiteList: ArrayList<String>?) {
            sExtraHostWhiteList = extraHostWhiteList
        }
        
        @JvmStatic
        fun getIsForDeveloper(): Boolean {
            return sIsForDeveloper
        }
        
        @JvmStatic
        fun setIsForDeveloper(isForDeveloper: Boolean) {
            sIsForDeveloper = isForDeveloper
        }
        
        @JvmStatic
        fun getIsForTest(): Boolean {
            return sIsForTest
        }
        
        @JvmStatic
        fun setIsForTest(isForTest: Boolean) {
            sIsForTest = isForTest
        }
        
        @JvmStatic
        fun getSoftId(): Int {
            return sSoftId
        }
        
        @JvmStatic
        fun setSoftId(softId: Int) {
            sSoftId = softId
        }
        
        @JvmStatic
        fun getSupportAppMarketPackageNames(): Array<String> {
            return supportAppMarketPackageName
        }
        
        @JvmStatic
        fun setSupportAppMarketPackageNames(packageNames: Array<String>) {
            supportAppMarketPackageName = packageNames
        }
        
        @JvmStatic
        fun isBasicMode(): Boolean {
            return basicMode
        }
        
        @JvmStatic
        fun setBasicMode(basicMode: Boolean) {
            this.basicMode = basicMode
        }
        
        @JvmStatic
        fun isSecurityCheckEnabled(): Boolean {
            return sSecurityCheckEnabled
        }
        
        @JvmStatic
        fun setSecurityCheckEnabled(securityCheckEnabled: Boolean) {
            sSecurityCheckEnabled = securityCheckEnabled
        }
        
        @JvmStatic
        fun isUseSoftLayer(): Boolean {
            return sUseSoftLayer
        }
        
        @JvmStatic
        fun setUseSoftLayer(useSoftLayer: Boolean) {
            sUseSoftLayer = useSoftLayer
        }
        
        @JvmStatic
        fun isWriteLog(): Boolean {
            return sWriteLog
        }
        
        @JvmStatic
        fun setWriteLog(writeLog: Boolean) {
            sWriteLog = writeLog
        }
        
        @JvmStatic
        fun setAllowPrivay(allowPrivacy: Boolean) {
            sAllowPrivacy = allowPrivacy
        }
        
        @JvmStatic
        fun setAppProviderAuthority(authority: String?) {
            // Only forwarded to WebViewFileUtils, where the value is stored.
            WebViewFileUtils.fileProviderAuthority = authority
        }
    
        /**
         * 自定义脚本执行器只需要register即可
         * @param script
         */
        @JvmStatic
        fun registerThirdScript(script: UrlScript?) {
            UrlScript.register(script)
        }
        
        /**
         * 注销脚本执行器
         * @param script
         */
        @JvmStatic
        fun unregisterScript(script: UrlScript?) {
            // Removal happens under a lock on the UrlScript class; a null script is only logged.
            synchronized(UrlScript::class.java) {
                if (script != null) {
                    UrlScript.scripts.remove(script)
                } else {
                    logDebug(TAG, "Do not call unregister script with null object!")
                }
            }
        }
    
        @JvmStatic
        fun setCookies(url: String?) {
            logDebug(TAG, "setCookies() without header.")
            // The map passed here is local, so only what the listeners do on their own has any
            // effect.
            setCookies(url, HashMap())
        }
    
        @Deprecated("")
        @JvmStatic
        fun setCookiesGenerator(generator: CookiesGenerator?) {

        }
        
        /**
         * 按域名白名单为请求头补充额外字段
         */
        @JvmStatic
        fun setCookies(url: String?, headers: MutableMap<String, String>?) {
            // A null headers map is replaced by a local one, so listener output is then discarded.
            // canSendWebToken is true only for https URLs with a non-empty host the whitelist
            // trusts: https on a trusted host gives true, while http URLs, parse errors or empty
            // URLs give false.
            val headercookies = headers ?:  HashMap()
            // Both names refer to the same DomainWhitelist instance; one serves the trust check
            // and the other its listener list.
            val safeDomainRegister = DomainWhitelist.getInstance()
            val domainWhitelist = DomainWhitelist.getInstance()
            var canSendWebToken = false
            if (!TextUtils.isEmpty(url)) {
                try {
                    val uri = Uri.parse(url)
                    if ("https" == uri.scheme) {
                        val host = uri.host
                        if (host != null && !TextUtils.isEmpty(host)) {
                            canSendWebToken = domainWhitelist.isTrustedDomain(host)
                        }
                    }
                } catch (e: Throwable) {
                    logError(TAG, e.toString(), e)
                    canSendWebToken = false
                }
            }
            val cookieListener = safeDomainRegister.domainList
            if (!cookieListener.isEmpty()) {
                try {
                    // Each entry is cast to ResultListener and fills a fresh map; non-empty
                    // results are merged in list order, so a later listener overwrites a key set
                    // by an earlier one. A failed cast or a throwing listener ends the loop and
                    // later listeners are skipped.
                    for (item in cookieListener) {
                        val listener = item as ResultListener
                        val headerTemp = HashMap<String, String>()
                        listener.onResult(headerTemp, canSendWebToken)
                        if (!headerTemp.isEmpty()) {
                            headercookies.putAll(headerTemp)
                        }
                    }
                } catch (e: Throwable) {
                    logError("CommonSafeDomainRegister", "processHeader error", e)
                }
            }
            
        }
    
        @JvmStatic
        fun setWebH5Config(h5Config: EmptyScript?) {
            sWebH5Config = h5Config
        }
    
        /**
         * 获取WebH5Config，为空时创建默认实例
         */
        @JvmStatic
        fun getWebH5Config(): EmptyScript {
            // Creates and stores a default EmptyScript on first use, so later calls return that
            // same instance until setWebH5Config replaces it.
            return sWebH5Config ?: EmptyScript().also { sWebH5Config = it }
        }
    
        /**
         * 注册默认脚本
         */
        @JvmStatic
        fun initCommandScript() {
            // Each call passes a new DefaultUrlScript instance to UrlScript.register.
            UrlScript.register(DefaultUrlScript())
        }
        
        @JvmStatic
        fun initEnvironmentWithSystemCore(context: Context) {
            logDebug(TAG, "initEnvironmentWithSystemCore")
            try {
                // App.init runs before the default script is registered; if it throws, no script
                // is registered and the error is only logged.
                App.init(context)
                initCommandScript()
            } catch (e: Exception) {
                logError(TAG, "initEnvironmentWithSystemCore failure", e)
            }
            
        }
    }
}
