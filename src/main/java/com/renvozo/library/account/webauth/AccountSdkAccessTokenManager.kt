/*
 * Stores a web token in shared preferences and writes it as cookies for WebViews, together with
 * client ids, and adds token headers for safe domains. Cookies go to two domain sets: the
 * build-time default list in BuildConfig.WEB_VIEW_AUTH_LIST and a server-fetched auth list kept in
 * the companion's authBeanList. writeAccessTokenToCookie is the main entry: it saves the web
 * token, fetches the auth list first if it is still empty, then either syncs cookies directly or
 * requests a token before syncing. Network and cookie work runs on AccountSdkExecutorUtil, and
 * every read or fill of authBeanList synchronizes on the list itself.
 */
package com.renvozo.library.account.webauth

import android.text.TextUtils
import app.AppContextHolder
import com.renvozo.library.account.BuildConfig
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.open.AccountLogReport.Field
import com.renvozo.library.account.open.AccountLogReport.Level
import com.renvozo.library.account.open.AccountLogReport.Sense
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkExecutorUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel.NONE
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.util.SharedPreferences
import com.renvozo.webview.core.CommonCookieManager
import com.renvozo.webview.core.DomainWhitelist
import com.renvozo.webview.listener.ResultListener
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Singleton with a private constructor; obtain it through getInstance. All its mutable state lives
 * in the companion, so that state is shared process-wide.
 */
class AccountSdkAccessTokenManager private constructor() {
    /**
     * One listener object per instance, so registerWebHeader's contains check can spot an earlier
     * registration of this same object.
     */
    private val register: ResultListener

    init {
        register = AccessTokenCallback()

        try {
            if (mIsSupportCookie) {
                // 确保全局单例已创建
                CommonCookieManager.getInstance().setAcceptCookie()
            }
        } catch (e: Exception) {
            // A failure here turns cookie support off for the whole process, because the flag is a
            // companion var; every later cookie path then returns early.
            mIsSupportCookie = false
            AccountSdkLog.e(e.toString(), e)
        }
    }

    /**
     * Declared as a fun interface so the Kotlin lambda in writeAccessTokenToCookie can be passed
     * as the callback.
     */
    fun interface OnWebAuthCallBack {
        fun onRequestSuccess(list: List<AccountAuthBean.AuthBean?>)
    }

    fun registerWebHeader() {
        val listeners = DomainWhitelist.getInstance().domainList
        // The contains check keeps repeated calls from adding the same listener twice.
        if (!listeners.contains(register)) {
            listeners.add(register)
        }
    }

    /**
     * 获取webview的安全域名列表
     */
    fun getWebViewAuthList(back: OnWebAuthCallBack?) {
        // The request is blocking, so it runs on the executor. The callback also runs on that
        // worker thread, and only on success; a failed or unsuccessful response never invokes it.
        AccountSdkExecutorUtil.execute {
            val commonModel = AccountCommonModel(AppContextHolder.application)
            try {
                val processBean = commonModel.getWebViewAuthList()
                val apiResult = processBean.execute().body() as AccountApiResult<AccountAuthBean.ResponseBean?>?
                if (apiResult != null && apiResult.isSuccessful()) {
                    val responseBean = apiResult.response
                    if (responseBean != null) {
                        val list = ArrayList<AccountAuthBean.AuthBean?>()

                        //保存安全域名到内存中
                        val authBeans = responseBean.data
                        if (authBeans != null) {
                            // Flattens the cookie entries of every auth bean into one list,
                            // skipping null beans and beans whose cookie list is null.
                            for (authBean in authBeans) {
                                if (authBean != null && authBean.cookies != null) {
                                    list.addAll(authBean.cookies)
                                }
                            }
                            synchronized(authBeanList) {
                                // Only the first successful fetch fills the shared list. For
                                // example, if a first fetch stored 3 entries and a later one
                                // returns 5, the list keeps 3, but the callback still receives the
                                // 5.
                                if (authBeanList.isEmpty()) {
                                    authBeanList.addAll(list)
                                }
                            }
                            // The callback fires even when the flattened list is empty, as long as
                            // the response data itself was non-null.
                            back?.onRequestSuccess(list)
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions, including network errors, are reported and swallowed; the caller
                // sees only that no callback arrives.
                AccountLogReport.report(
                    Level.E, Sense.LOGIN,
                    Field.ERROR_INFO, "getWebViewAuthList", AccountLogReport.convert2String(e)
                )
            }
        }
    }

    /**
     * 清空网页cookie
     */
    fun clearAccessToken() {
        // The stored web token is cleared first, even when cookie support is off.
        saveWebToken(null)
        if (mIsSupportCookie) {
            val cookieManager = CommonCookieManager.getInstance()
            if (cookieManager.hasCookies()) {
                cookieManager.removeAllCookies()
            }
        }
    }

    /**
     * 将web token写入默认安全域名的cookie
     */
    fun initMeituCookie() {
        if (AccountSdkLog.getDebugLevel() != NONE) {
            AccountSdkLog.d("--- initMeituCookie, mIsSupportCookie=$mIsSupportCookie")
        }
        // Writes only the default-domain cookies. It needs cookie support, a non-empty access
        // token, a stored web token and a non-zero expiry; each missing precondition logs and
        // returns without writing anything.
        if (!mIsSupportCookie) {
            return
        }
        val accessToken = MTAccount.getAccessToken()
        if (TextUtils.isEmpty(accessToken)) {
            if (AccountSdkLog.getDebugLevel() != NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessToken =" + accessToken)
            }
            return
        }
        val webToken = webToken
        if (TextUtils.isEmpty(webToken)) {
            if (AccountSdkLog.getDebugLevel() != NONE) {
                AccountSdkLog.d("--- initMeituCookie, webToken =" + webToken)
            }
            return
        }
        val accessTokenExpireAt = MTAccount.getAccessTokenExpireAt()
        if (accessTokenExpireAt == 0L) {
            if (AccountSdkLog.getDebugLevel() != NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessTokenExpireAt =$accessTokenExpireAt")
            }
            return
        }
        val cookieManager = CommonCookieManager.getInstance()
        // The web token is known to be non-empty here because of the check above.
        writeFixCookies(cookieManager, webToken!!, accessTokenExpireAt)
        // writeFixCookies does not flush, so this call is what persists the cookies.
        cookieManager.flush()
        if (AccountSdkLog.getDebugLevel() != NONE) {
            AccountSdkLog.d("--- initMeituCookie done ---")
        }
    }

    /**
     * The argument is only checked for emptiness; the request itself is built by commonModel. On
     * success the returned token is stored, handed to the token keeper, and then written to
     * cookies with the expiry passed in.
     */
    private fun requestFuzzyToken(webToken: String, accessTokenExpireAt: Long) {
        if (TextUtils.isEmpty(webToken)) return
        AccountSdkExecutorUtil.execute {
            val commonModel = AccountCommonModel(AppContextHolder.application)
            try {
                val processBean = commonModel.requestFuzzyToken()
                val apiResult = processBean.execute().body() as AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean?>?
                if (apiResult != null && apiResult.isSuccessful()) {
                    val response = apiResult.response
                    if (response != null) {
                        val token = response.access_token
                        if (!TextUtils.isEmpty(token)) {
                            saveWebToken(token)
                            AccountSdkTokenKeeperUtils.updateWebToken(token)
                            syncAccessToken(token, accessTokenExpireAt)
                        }
                    }
                }
            } catch (e: Exception) {
                AccountLogReport.report(
                    Level.E, Sense.LOGIN,
                    Field.ERROR_INFO, "getWebViewAuthList", AccountLogReport.convert2String(e)
                )
            }
        }
    }

    /**
     * Returns at once; the cookie writes happen later on the executor.
     */
    fun syncAccessToken(token: String, tokenExpireAt: Long) {
        if (!mIsSupportCookie) return

        AccountSdkExecutorUtil.execute {
            val cookieManager = CommonCookieManager.getInstance()
            val st = System.currentTimeMillis()
            // Clearing all cookies first is opt-in through the companion flag.
            if (removeAllCookieBeforeSetCookie && cookieManager.hasCookies()) {
                cookieManager.removeAllCookies()
                AccountSdkLog.d("removeAllCookie " + (System.currentTimeMillis() - st))
            }
            // Holding the list lock keeps getWebViewAuthList from adding entries while writeCookie
            // iterates over the list.
            synchronized(authBeanList) {
                writeCookie(cookieManager, token, tokenExpireAt)
            }
            AccountSdkLog.d("writeCookie " + (System.currentTimeMillis() - st))
        }
    }

    /**
     * 写入安全域名列表的cookie
     */
    private fun writeCookie(cookieManager: CommonCookieManager, access_token: String, tokenExpireAt: Long) {
        // The expiry is in seconds and Date takes milliseconds, so 1,000 seconds becomes 1,000,000
        // ms.
        val expiredTime = Date(1000L * tokenExpireAt)
        // A new formatter is built on each call. Locale.US keeps the day and month names in
        // English, and the GMT zone matches the literal 'GMT' suffix in the pattern.
        val df: DateFormat = SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        df.timeZone = TimeZone.getTimeZone("GMT")
        val expiresValue = df.format(expiredTime)

        // write fix cookies
        writeFixCookies(cookieManager, access_token, tokenExpireAt)
        for (bean in authBeanList) {
            if (bean == null) continue
            var domain = bean.domain
            val host = bean.host
            if (!TextUtils.isEmpty(domain)) {
                // Entries get a leading dot, so "abc" becomes ".abc".
                if (!domain.startsWith(".")) {
                    domain = ".$domain"
                }
                // Matching is by substring against the default list; a hit means writeFixCookies
                // already covered this domain.
                if (isInDefaultAuthList(domain)) {
                    continue
                }
                val cookie = StringBuilder()
                // __mt_access_token__
                cookie.append(ACCOUNT_COOKIE_TOKEN_KEY).append('=')
                    .append(access_token).append("; domain=")
                    .append(domain).append("; expires=")
                    .append(expiresValue).append("; path=/")
                // Each domain entry gets a token cookie, a client_id cookie only when the entry
                // has one, and a host client id cookie every time.
                cookieManager.setCookie(domain, cookie.toString())
                if (!TextUtils.isEmpty(bean.client_id)) {
                    // __mt_client_id__
                    cookie.setLength(0)
                    cookie.append(ACCOUNT_COOKIE_CLIENT_KEY).append('=')
                        .append(bean.client_id).append("; domain=")
                        .append(domain).append("; expires=")
                        .append(expiresValue).append("; path=/")
                    cookieManager.setCookie(domain, cookie.toString())
                }
                // __mt_account_client_id__
                cookie.setLength(0)
                cookie.append(ACCOUNT_COOKIE_CLIENT_APP_KEY).append('=')
                    .append(MTAccount.getHostClientId()).append("; domain=")
                    .append(domain).append("; expires=").append(expiresValue)
                    .append("; path=/")
                cookieManager.setCookie(domain, cookie.toString())
                if (AccountSdkLog.getDebugLevel() != NONE) {
                    AccountSdkLog.d("Write Cookie !Domain=" + domain)
                }
                // Entries with a domain never reach the host branch below.
                continue
            }
            // Entries without a domain fall back to their host, which CookieData writes. Empty
            // hosts and hosts that match the default list are only logged.
            if (!TextUtils.isEmpty(host) && !isInDefaultAuthList(host)) {
                val cookieData = CookieData(expiresValue, access_token, bean)
                cookieData.writeToSystemCookie(cookieManager)
            } else {
                if (AccountSdkLog.getDebugLevel() != NONE) {
                    AccountSdkLog.w("skipped! Host:$host")
                }
            }
        }
        // One flush after all the entries have been written.
        cookieManager.flush()
    }

    /**
     * 向默认安全域名写入固定的cookie
     */
    private fun writeFixCookies(cookieManager: CommonCookieManager, access_token: String?, tokenExpireAt: Long) {
        val df: DateFormat = SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        df.timeZone = TimeZone.getTimeZone("GMT")
        val expiresValue = df.format(Date(1000L * tokenExpireAt))
        // Each default entry is used as-is as the cookie domain, without a leading dot. It gets
        // the token cookie, a fixed client id cookie, and the host client id cookie only when that
        // id is non-empty.
        for (v in BuildConfig.WEB_VIEW_AUTH_LIST) {
            cookieManager.setCookie(v, """${ACCOUNT_COOKIE_TOKEN_KEY}=${access_token}; domain=$v; expires=${expiresValue}; path=/""")
            cookieManager.setCookie(v, """${ACCOUNT_COOKIE_CLIENT_KEY}=YOUR_CLIENT_ID; domain=$v; expires=${expiresValue}; path=/""")
            val clientId = MTAccount.getHostClientId()
            if (!TextUtils.isEmpty(clientId)) {
                cookieManager.setCookie(v, """${ACCOUNT_COOKIE_CLIENT_APP_KEY}=${clientId}; domain=$v; expires=${expiresValue}; path=/""")
            }
        }
    }

    /**
     * 同步最新的access_toke到cookie
     */
    fun writeAccessTokenToCookie(accessToken: String?, accessTokenExpireAt: Long, webToken: String?) {
        // Logs only whether each token is present, never the values themselves.
        AccountSdkLog.d("writeAccessTokenToCookie ${!TextUtils.isEmpty(accessToken)},${!TextUtils.isEmpty(webToken)}")
        if (TextUtils.isEmpty(webToken)) {
            // An empty web token logs the current stack, which shows which caller passed it.
            AccountSdkLog.d(Arrays.toString(Thread.currentThread().stackTrace))
        }
        // An empty access token is handled like a logout: the stored web token is removed and no
        // cookies are written.
        if (TextUtils.isEmpty(accessToken)) {
            saveWebToken(null)
            return
        }
        // The web token is saved even when cookies are unsupported, so addAuthHeaders can still
        // read it.
        saveWebToken(webToken)
        if (!mIsSupportCookie) return
        // The emptiness check is made under the list lock. When the list is empty, the cookie work
        // is deferred to the callback, which runs only after getWebViewAuthList has filled the
        // list.
        if (synchronized(authBeanList) { authBeanList.isEmpty() }) {
            if (AccountSdkLog.getDebugLevel() != NONE) {
                AccountSdkLog.i("===== Write Cookie: tempAuthList is empty , request from http now ====")
            }
            // The fetched list is not used here; syncAccessToken reads the shared list instead.
            getWebViewAuthList { list ->
                if (!TextUtils.isEmpty(webToken)) {
                    syncAccessToken(webToken!!, accessTokenExpireAt)
                    return@getWebViewAuthList
                }
                // With no web token, the access token is passed to requestFuzzyToken, which writes
                // the cookies after its own request succeeds.
                requestFuzzyToken(accessToken!!, accessTokenExpireAt)
            }
            return
        }
        if (AccountSdkLog.getDebugLevel() != NONE) {
            AccountSdkLog.i("===== Write Cookie: authBeanList is not empty ====")
        }
        // When the list is already loaded, the same decision is made without any fetch.
        if (!TextUtils.isEmpty(webToken)) {
            syncAccessToken(webToken!!, accessTokenExpireAt)
            return
        }
        requestFuzzyToken(accessToken!!, accessTokenExpireAt)
    }

    /**
     * Holds all shared state: the auth list, the configuration flags, the stored-token accessors
     * and the singleton.
     */
    companion object {
        /**
         * cookie token key
         */
        const val ACCOUNT_COOKIE_TOKEN_KEY = "__mt_access_token__"

        /**
         * The cookie names below are written both by writeFixCookies and by writeCookie.
         */
        const val ACCOUNT_COOKIE_CLIENT_KEY = "__mt_client_id__"

        /**
         * 宿主应用的app_key
         */
        const val ACCOUNT_COOKIE_CLIENT_APP_KEY = "__mt_account_client_id__"

        /**
         * 安全域名列表
         */
        private val authBeanList = ArrayList<AccountAuthBean.AuthBean?>()

        /**
         * 是否需要在设置Cookie前清除全部Cookie，默认为false。
         */
        @JvmField
        var removeAllCookieBeforeSetCookie = false

        /**
         * 默认支持header携带token传递。
         */
        @JvmField
        var supportHeaderToken = true

        /**
         * 是否支持Cookie，默认为true。
         */
        @JvmField
        var mIsSupportCookie = true
        /**
         * The file name and key must be the same in saveWebToken and in the webToken getter for
         * the stored token to be found.
         */
        private const val WEB_TOKEN_FILE_NAME = "MTWebTokenCache"
        private const val KEY_WEB_TOKEN = "webToken"

        /**
         * 是否在默认的白名单内，条件一致则不要添加
         *
         * @return boolean
         */
        private fun isInDefaultAuthList(domain: String): Boolean {
            // Substring match: with "abc" in the list, both ".abc" and ".sub.abc" count as
            // defaults.
            return BuildConfig.WEB_VIEW_AUTH_LIST.any { domain.contains(it) }
        }

        /**
         * 为安全域名添加携带token的header
         */
        @JvmStatic
        fun addAuthHeaders(header: HashMap<String?, String?>, isSafeDomain: Boolean) {
            // Mutates the caller's map in place. Token headers are added only for safe domains and
            // only when non-empty, while the log line is written for any domain.
            if (supportHeaderToken) {
                if (isSafeDomain) {
                    val accessToken = MTAccount.getAccessToken()
                    if (!TextUtils.isEmpty(accessToken)) {
                        header["Access-Token"] = accessToken!!
                    }
                    val webToken = webToken
                    if (!TextUtils.isEmpty(webToken)) {
                        header["Web-Access-Token"] = webToken!!
                    }
                }
                if (AccountSdkLog.getDebugLevel() != NONE) {
                    AccountSdkLog.i("register webview header ${header.keys}, safeDomain=$isSafeDomain")
                }
            }
        }

        @JvmStatic
        fun setSupportHeaderToken(supportHeaderToken: Boolean) {
            // The Companion qualifier is needed because the parameter has the same name as the
            // property.
            Companion.supportHeaderToken = supportHeaderToken
        }

        /**
         * Volatile so that a thread reading it outside the lock sees a fully constructed instance.
         */
        @Volatile
        private var instance: AccountSdkAccessTokenManager? = null

        /**
         * 获取单例
         *
         * @return AccountSdkAccessTokenManager
         */
        @JvmStatic
        fun getInstance(): AccountSdkAccessTokenManager {
            // Double-checked locking: the fast path returns without locking, and the second check
            // inside the lock stops two threads from both constructing an instance.
            return instance ?: synchronized(AccountSdkAccessTokenManager::class.java) {
                instance ?: AccountSdkAccessTokenManager().also {
                    instance = it
                }
            }
        }

        /**
         * 更新新的web token
         *
         * @param webToken web token
         */
        private fun saveWebToken(webToken: String?) {
            AccountSdkLog.d("----- save web token " + if (TextUtils.isEmpty(webToken)) webToken else "***")
            // Without an application context, the call does nothing and stores nothing.
            val context = AppContextHolder.context ?: return
            try {
                val sp = SharedPreferences(
                    context, WEB_TOKEN_FILE_NAME,
                    true
                )
                // A null or empty token removes the key, so the getter then returns null.
                if (TextUtils.isEmpty(webToken)) {
                    sp.remove(KEY_WEB_TOKEN).apply()
                } else {
                    sp.putString(KEY_WEB_TOKEN, webToken).apply()
                }
            } catch (e: Exception) {
                AccountSdkLog.e("Failed to save web token", e)
            }
        }

        /**
         * 获取web access token
         *
         * @return web token
         */
        @JvmStatic
        val webToken: String?
            get() {
                // Returns null when there is no context, when no token is stored, or when reading
                // the preferences throws.
                val context = AppContextHolder.context ?: return null
                return try {
                    val sp = SharedPreferences(
                        context,
                        WEB_TOKEN_FILE_NAME, true
                    )
                    sp.getString(KEY_WEB_TOKEN, null)
                } catch (e: Exception) {
                    AccountSdkLog.e("Other exception in getWebToken", e)
                    null
                }
            }
        @JvmStatic
        val envApiHost: String
            get() {
                // The system property belrovio.server, when set, points every environment there.
                System.getProperty("belrovio.server")?.let { return it }
                // When the system property is not set, environment values 1 and 2 select their own
                // hosts and any other value falls back to the last host.
                return when (MTAccount.getCurrentApiEnv()) {
                    1 -> "https://preaccount.sdkhost.example"
                    2 -> "https://betaaccount.sdkhost.example"
                    else -> "https://account.sdkhost.example"
                }
            }
    }
}
