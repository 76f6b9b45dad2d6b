/*
 * Wraps the account SDK's shared server requests: each method builds the common parameters from
 * AccountSdkHttpUtils, creates an AccountApiService on the current API host (or on the
 * access-token manager's host for two calls) and usually attaches the unlogin token. The methods
 * return results in three ways. Some hand back an unexecuted Call for the caller to run. Most
 * suspend functions go through application.handleHttpException and return an AccountApiResult. A
 * few call the service directly and let exceptions reach the caller. Region lists are read from
 * local storage before the network, and device-password checks write the refreshed user back to
 * persistent history and the silent-login setting.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import android.text.TextUtils
import app.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.api.AccountApiService
import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountAuthBean
import com.renvozo.library.account.bean.AccountSdkCheckDevicePwdBean
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean
import com.renvozo.library.account.bean.AccountSdkConfigBean
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.city.util.AccountSdkCityUtil
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.sso.AccountSSOFileUtil
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkSecretUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * @description  通用判断类任务
 */
class AccountCommonModel(val application: Application) {

    /**
     * 刷新用户信息，把从服务器上获取的新的信息与本地存储的用户信息做比对，并且更新本地的用户数据
     * @param accountSdkUserHistoryBean 保存有用户信息的一个Bean类
     * @return 服务器返回的用户数据是否更新
     */
    fun refreshHistoryUserInfo(
        accountSdkUserHistoryBean: AccountSdkUserHistoryBean,
        result: AccountApiResult<AccountSdkCheckDevicePwdBean.ResponseBean>
    ): Boolean {
        // With no response body the stored user is left untouched and not persisted, and the
        // method reports no change.
        val response = result.response
        if (response == null) {
            return false
        }
        // An invalid device password turns silent login off but still persists the bean unchanged
        // below, returning false.
        val invalidDevicePassword = !response.isValid
        var isDataChanged = false
        if (invalidDevicePassword) {
            //强制关闭该用户的极速登录选项
            AccountSdkConfig.setSilentLogin(false)
        } else {
            // The change check runs against the stored values before they are overwritten. For
            // example, equal avatar, name and history but a different vip value still gives true.
            isDataChanged = accountSdkUserHistoryBean.avatar != response.avatar
                    || accountSdkUserHistoryBean.screen_name != response.screenName
                    || accountSdkUserHistoryBean.loginHistory != response.loginHistory
            if (!isDataChanged) {
                isDataChanged = accountSdkUserHistoryBean.vip != response.vip
            }
            AccountSdkConfig.setSilentLogin(true)
            // Every field is copied even when nothing differed. vip and the refresh flag are
            // always set, so the persisted record is marked as refreshed on each valid check.
            accountSdkUserHistoryBean.vip = response.vip
            accountSdkUserHistoryBean.isRefreshVip = true
            accountSdkUserHistoryBean.loginHistory = response.loginHistory
            // An empty password from the server keeps the existing local device password instead
            // of clearing it.
            if (!TextUtils.isEmpty(response.deviceLoginPwd)) {
                accountSdkUserHistoryBean.devicePassword = response.deviceLoginPwd
                accountSdkUserHistoryBean.isRefreshDevicePassword = true
            }
            accountSdkUserHistoryBean.screen_name = response.screenName
            accountSdkUserHistoryBean.avatar = response.avatar
        }

        // Persists in both branches, so it touches storage even when the password was invalid.
        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(accountSdkUserHistoryBean)
        return isDataChanged
    }

    /**
     * Sends the stored device password to the server and, on success, merges the returned profile
     * into the history bean. Returns whether any displayed data changed.
     */
    suspend fun checkDevicePassword(accountSdkUserHistoryBean: AccountSdkUserHistoryBean): Boolean {
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId()).apply {
            put("device_login_pwd", accountSdkUserHistoryBean.devicePassword)
        }

        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        val result = application.handleHttpException(tag = "AccountCommonModel#checkDevicePassword") {
            accountApiService.checkDevicePassword(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context), params,
            )
        }
        // A failed request returns false without modifying or persisting the local user.
        if (!result.isSuccessful()) return false

        //执行用户信息比较并更新本地信息（存储空间）
        return withContext(Dispatchers.IO) {
            // The merge ends in a persistent-storage write, so it runs on the IO dispatcher rather
            // than the caller's context.
            refreshHistoryUserInfo(accountSdkUserHistoryBean, result)
        }
    }

    /**
     * Returns the Call without executing it, so the caller must execute or enqueue it.
     * appStatistics below follows the same pattern.
     */
    fun appInit(commonParams: HashMap<String, String>): Call<AccountApiResult<Any>> {
        val accountApiService = RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
        return accountApiService.appInit(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context), commonParams)
    }

    fun appStatistics(commonParams: HashMap<String, String>): Call<AccountApiResult<Any>> {
        val accountApiService = RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
        return accountApiService.appStatistics(AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context), commonParams)
    }

    suspend fun getAppChinaCityCode(): List<AccountSdkPlace.Country> {
        // The cache file lives in the app's private files directory and is shared by every
        // instance of this model.
        val cacheFile = File(application.filesDir, "MTAccountSdk_ChinaCityCode_CN.json")
        withContext(Dispatchers.IO) {
            // The class object is the lock for both reading and writing this file, so a read never
            // overlaps a write made through this method, even across instances.
            synchronized(AccountCommonModel::class.java) {
                try {
                    val type = object : TypeToken<ArrayList<AccountSdkPlace.Country>>() {}.type
                    cacheFile.inputStream()
                        .use { inputStream ->
                            AccountSdkJsonUtil.fromInputStream(inputStream, type) as List<AccountSdkPlace.Country>?
                        }
                } catch (e: Exception) {
                    // A missing file on first use, or any read or parse failure, yields null and
                    // falls through to the network.
                    null
                }
            }
        }?.run {
            // Any parsed list returns early, including an empty one, because only nullness is
            // checked.
            return this
        }

        val result =
            application.handleHttpException(tag = "AccountCommonModel#getAppChinaCityCode") {
                val token = AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context)
                val params = AccountSdkHttpUtils.getCommonHttpParams()
                val accountApiService =
                    RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
                accountApiService.getAppChinaCityCode(token, params)
            }
        // A failed request returns a new empty list, which is not cached, so the next call tries
        // the network again.
        if (!result.isSuccessful()) return ArrayList()

        return result.response?.apply {
            // Only non-empty responses are cached, and the same list is returned whether or not
            // the write succeeds.
            if (isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    synchronized(AccountCommonModel::class.java) {
                        try {
                            // outputStream truncates the file before writing. Any write error is
                            // swallowed, so a failed write at most leaves the cache to be
                            // refetched later.
                            cacheFile.outputStream()
                                .use {
                                    it.write(
                                        AccountSdkJsonUtil.toJson(this@apply).toByteArray()
                                    )
                                }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } ?: ArrayList()
    }

    suspend fun getAppConfig(): AccountApiResult<AccountSdkConfigBean.Response>? {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // mobile_maker is sent unless the HUAWEI platform is in the disabled list.
        if (!MTAccount.getDisabledPlatforms().contains(AccountSdkPlatform.HUAWEI)) {
            params["mobile_maker"] = AccountSdkPlatform.HUAWEI.value
        }

        val countryCode = MTAccount.getCountryCode()
        // country_code is added only when MTAccount provides a non-empty value.
        if (!countryCode.isNullOrEmpty()) {
            params["country_code"] = countryCode
        }

        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        return application.handleHttpException(tag = "AccountCommonModel#requestCheckOffline") {
            accountApiService.getAppConfig(
                params
            )
        }
    }

    /**
     * Returns the raw JSON object of the area-code response without mapping it into a bean.
     */
    suspend fun getAreaCode(): AccountApiResult<JsonObject>? {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val accountApiService = RetrofitService.getCurrentApiHost().create(
            AccountApiService::class.java
        )
        return application.handleHttpException(tag = "AccountCommonModel#getAreaCode") {
            accountApiService.getAreaCode(
                params
            )
        }
    }

    suspend fun getCountryCode(): List<AccountSdkPlace.Country> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // The language selects both the server data and the local file that loadPlace reads, so
        // each language has its own cache.
        val clientLanguage = AccountLanauageUtil.getAppContextLanguage()
        if (!TextUtils.isEmpty(clientLanguage)) {
            //获取对应语言下的地区数据
            params["client_language"] = clientLanguage
        }

        val localPlaces =
            withContext(Dispatchers.IO) {
                AccountSdkCityUtil.loadPlace(
                    application,
                    clientLanguage,
                    true
                )
            }
        // Local data wins whenever it is non-empty, and the network is used only when nothing is
        // stored for this language.
        if (localPlaces.isNotEmpty()) {
            return localPlaces
        }

        val result = application.handleHttpException(tag = "AccountCommonModel#getCountryCode") {
            val accountApiService =
                RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
            accountApiService.getAppCityCode(
                AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
                params
            )
        }
        // A failed request yields an empty list rather than null.
        if (!result.isSuccessful()) return ArrayList()

        return result.response?.apply {
            if (isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    // Saving happens before the removals below, so the stored list keeps every
                    // server entry while this call's return value may omit three of them.
                    AccountSdkCityUtil.saveCountries(application, this@apply, clientLanguage)
                }

                if (!MTAccount.isAbroad()) {
                    // Removal relies on how Country defines equality: these objects carry only a
                    // code, an empty string and null, so they match only if equals ignores the
                    // other fields.
                    remove(AccountSdkPlace.Country(158710000, "", null))
                    remove(AccountSdkPlace.Country(810000, "", null))
                    remove(AccountSdkPlace.Country(820000, "", null))
                }
            }
        } ?: ArrayList()
    }

    suspend fun getLoginUser(): AccountApiResult<AccountSdkLoginSuccessBean> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val accountApiService = RetrofitService.getCurrentApiHost().create(
            AccountApiService::class.java
        )
        return application.handleHttpException(tag = "AccountCommonModel#getLoginUser") {
            accountApiService.getLoginUserInfo(params)
        }
    }

    /**
     * 获取SSO应用的授权信息
     */
    suspend fun getSsoTokenList(): HashMap<String, String>? {
        // Collects access tokens that other installed apps have written as SSO files, keyed by
        // client ID.
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val apiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        val response =
            application.handleHttpException(tag = "AccountCommonModel#getSsoTokenList") {
                apiService.getSsoAppList(params)
            }
        // Returns null both when the request fails and when the server lists no packages. An empty
        // map means packages were listed but none qualified.
        if (!response.isSuccessful()) return null
        val packageNameList = response.response?.packageNameList
        if (packageNameList.isNullOrEmpty()) return null

        val map = HashMap<String, String>()
        for (packageName in packageNameList) {
            // The host app's own package is skipped so its own token is never gathered.
            if (packageName == application.packageName) continue

            // Packages with no readable SSO file are skipped.
            val bean = AccountSSOFileUtil.getAccountSSOFromFile(
                application,
                packageName
            ) ?: continue
            AccountSdkLog.d("getAccessTokenList => clientId:${bean.client_id}")
            // Both values go through desAndEncode with false before use.
            val clientId =
                AccountSdkSecretUtil.desAndEncode(bean.client_id, false)
            val accessToken =
                AccountSdkSecretUtil.desAndEncode(bean.access_token, false)
            // Entries whose client ID is empty or equal to the host client ID are dropped. If two
            // packages share a client ID, the later one overwrites the earlier.
            if (!clientId.isNullOrEmpty() && MTAccount.getHostClientId() != clientId) {
                map[clientId] = accessToken
            }
        }
        return map
    }

    fun getWebViewAuthList(): Call<AccountApiResult<AccountAuthBean.ResponseBean>> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        // Unlike most methods here, this builds a service on the access-token manager's env host
        // instead of the current API host. requestFuzzyToken does the same.
        val response = RetrofitService.createNewService(
            AccountSdkAccessTokenManager.envApiHost,
            AccountApiService::class.java
        )
        return response.getWebViewAuthList(params)
    }

    /**
     * Phone-based check: sends phone and area code and passes null where the other overload passes
     * the current access token.
     */
    fun isDeviceCredibility(
        clientId: String,
        areaCode: String,
        phoneNum: String
    ): Call<AccountApiResult<Any>> {
        val params = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        params["phone"] = phoneNum
        params["phone_cc"] = areaCode
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        return accountApiService.isDeviceCredibility(
            AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
            null,
            params
        )
    }

    fun isDeviceCredibility(clientId: String): Call<AccountApiResult<Any>> {
        val params = AccountSdkHttpUtils.getCommonHttpParams(clientId)
        // The logged-in access token is passed in the cookies argument, and no phone fields are
        // sent.
        val cookies = MTAccount.getAccessToken()
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        return accountApiService.isDeviceCredibility(
            AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
            cookies,
            params
        )
    }

    fun logout(accessToken: String): Call<AccountApiResult<Any>> {
        // Parameters use the host client ID, and the given access token identifies the session to
        // end.
        val params = AccountSdkHttpUtils.getCommonHttpParams(MTAccount.getHostClientId())
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
        return accountApiService.logout(
            AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
            accessToken,
            params
        )
    }

    /**
     * Runs synchronously with execute(), so it blocks the calling thread and must not be called on
     * the Android main thread. Network errors surface as IOException.
     */
    @Throws(IOException::class)
    fun refreshToken(
        accessToken: String,
        refreshToken: String
    ): AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean>? {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["refresh_token"] = refreshToken
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        // Retrofit's body() is null for non-2xx responses, which is why the return type is
        // nullable.
        return accountApiService.refreshToken(
            accessToken, AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context), params
        ).execute().body()
    }

    fun request(
        getMethod: Boolean,
        url: String,
        headMap: HashMap<String, String>,
        hashMap: HashMap<String, String>?
    ): Call<ResponseBody> {
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        return if (getMethod) {
            // GET sends only headers; hashMap is ignored.
            accountApiService.requestByGet(url, headMap)
        } else {
            // For POST the caller's header map is modified in place, so any Content-Type entry is
            // gone afterwards. A null body map is sent as an empty map.
            accountApiService.requestByPost(url, headMap.apply {
                remove("Content-Type")
            }, hashMap ?: emptyMap())
        }
    }

    /**
     * Checks offline state for a given uid through handleHttpException. The two-argument overload
     * below calls the service directly instead.
     */
    suspend fun requestCheckOffline(uid: String): AccountApiResult<AccountSdkCheckOfflineBean.ResponseBean>? {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        params["uid"] = uid
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)

        return application.handleHttpException(tag = "AccountCommonModel#requestCheckOffline") {
            accountApiService.requestCheckOffline(
                params
            )
        }
    }

    fun requestFuzzyToken(): Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val response = RetrofitService.createNewService(
            AccountSdkAccessTokenManager.envApiHost,
            AccountApiService::class.java
        )
        return response.requestFuzzyToken(params)
    }

    /**
     * 请求 SSO 登录数据
     */
    suspend fun requestSsoLoginData(arrayList: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {
        // Converts the list into a clientId-to-token map. A repeated client_id keeps the last
        // token, so max_num counts distinct client IDs, not list entries.
        val accessTokenList = HashMap<String, String>()
        for (dataBean in arrayList) {
            accessTokenList[dataBean.client_id] = dataBean.access_token
        }

        return requestSsoLoginData(accessTokenList)
    }

    /**
     * 请求 SSO 登录数据
     *
     * @param map [key: clientId, value: accessToken]
     */
    suspend fun requestSsoLoginData(map: Map<String, String>): AccountApiResult<AccountSdkLoginSsoCheckBean.ResponseBean> {

        // Parameter building happens inside the handled block along with the request itself.
        return application.handleHttpException(tag = "AccountCommonModel#requestSsoLoginData") {
            // The whole map is sent as a single JSON string in access_token_list.
            val accountSdk = AccountSdkJsonUtil.toJson(map)
            val params = AccountSdkHttpUtils.getCommonHttpParams()
            params["access_token_list"] = accountSdk
            params["max_num"] = map.size.toString()

            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
                .requestSsoLoginData(
                    params
                )
        }
    }

    /**
     * Unlike the other requestCheckOffline, this returns the bean directly and is not wrapped in
     * handleHttpException, so request errors propagate to the caller.
     */
    suspend fun requestCheckOffline(
        accessToken: String?,
        offlineUid: String?
    ): AccountSdkCheckOfflineBean {
        //根据 accessToken 获取离线信息，并附带 uid
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val hostUid = MTAccount.getUserId()
        // The logged-in uid wins when it is longer than one character. A one-character or null
        // uid, such as "0", falls back to offlineUid, and if both are unusable no uid is sent.
        if (hostUid != null && hostUid.length > 1) {
            params["uid"] = hostUid
        } else if (!offlineUid.isNullOrEmpty()) {
            params["uid"] = offlineUid
        }
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
        return accountApiService.requestCheckOffline(
            accessToken,
            AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
            params
        )
    }

    /**
     * Passes the access token and unlogin token to the service directly without
     * handleHttpException, so failures propagate to the caller.
     */
    suspend fun requestThirteenCertification(accessToken: String?): AccountApiResult<HashMap<String?, String?>> {
        val params = AccountSdkHttpUtils.getCommonHttpParams()
        val accountApiService =
            RetrofitService.getCurrentApiHost().create(AccountApiService::class.java)
        return accountApiService.requestThirteenCertification(
            accessToken,
            AccountSdkTokenKeeperUtils.readUnlogin_Token(AppContextHolder.context),
            params
        )
    }
}
