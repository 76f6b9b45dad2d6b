/*
 * Backs a screen that lists recently used accounts: single sign-on entries from other apps first,
 * then locally stored history users, rendered by the inner ItemAdapter. initAdapter must run
 * before anything that touches adapter; it builds both lists, skips uids already seen, and in the
 * non-VIP case starts checkVip to refresh VIP data in the background and redraw changed rows.
 * Device-password and SSO logins run in viewModelScope between a loading dialog show and dismiss,
 * then hand off to the base class success and failure handlers. Failure handlers retry with a
 * captcha through callbacks. The screenName setter chooses the page category and labels that the
 * statistics calls send.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.AppContextHolder
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkHttpCode
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import dimen.DimenConverter
import kotlinx.coroutines.launch

/**
 * 最近登录页 viewModel
 */
class AccountSdkRecentViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    /**
     * 登录请求接口
     */
    internal val loginModel = AccountLoginModel(application)

    /**
     * 通用请求接口
     */
    internal val commonModel = AccountCommonModel(application)

    /**
     * Assigned only by initAdapter; checkVip, loginOther and clearHistoryLogin read it, so calling
     * them before initAdapter throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: ItemAdapter

    /**
     * 设备自动登录缓存用户
     */
    var clearHistoryLoginBean: AccountSdkUserHistoryBean? = null

    /**
     * These pixel sizes are computed once at construction and are used only for the half-screen
     * horizontal layout in onBindViewHolder.
     */
    val horizontalItemWidth = DimenConverter.dpToPx(AppContextHolder.context, 255f)
    val leftRightMargin = DimenConverter.dpToPx(AppContextHolder.context, 8f)
    val firstLastMargin = DimenConverter.dpToPx(AppContextHolder.context, 48f)

    /**
     * The initializer writes the backing field directly and skips this setter, so the init block
     * below must assign the value again for the lateinit labels to be filled.
     */
    override var screenName: ScreenName = ScreenName.RECENT
        set(screenName) {
            field = screenName
            // Each screen sets only the labels it uses; for example SWITCH sets no ssoLabel, so an
            // SSO success reported from that screen would read an uninitialized lateinit.
            when (screenName) {
                ScreenName.RECENT ->{
                    pageCategory = "14"
                    devicePasswordLabel = "C14A3L1"
                    ssoLabel = "C14A3L2"
                }
                ScreenName.SWITCH ->{
                    pageCategory = "15"
                    devicePasswordLabel = "C15A3L1"
                }
                ScreenName.SSO ->{
                    pageCategory = "5"
                    ssoLabel = "C5A3L1"
                }
                ScreenName.HISTORY ->{
                    pageCategory = "6"
                    devicePasswordLabel = "C6A3L1"
                }
                else -> null
            }
        }

    /**
     * 页面所属 category
     */
    private lateinit var pageCategory: String

    /**
     * 设备自动登录 label
     */
    private lateinit var devicePasswordLabel: String

    /**
     * 三方登录label
     */
    private lateinit var ssoLabel: String

    /**
     * Running the setter here gives pageCategory, devicePasswordLabel and ssoLabel their RECENT
     * values before any statistics call reads them.
     */
    init {
        screenName = ScreenName.RECENT
    }


    /**
     * block is the action run when the user confirms the account-error dialog; it is passed
     * unchanged into captcha retries so every attempt ends the same way.
     */
    fun loginByDevicePassword(
            baseActivity: BaseAccountSdkActivity,
            userHistoryBean: AccountSdkUserHistoryBean,
            captcha: Map<String, String>?,
            block: () -> Unit
    ) {
        // A history user without a device password cannot log in silently, so the error dialog is
        // shown and no request is made.
        if (userHistoryBean.devicePassword.isNullOrEmpty()) {
            showAccountErrorStatusDialog(baseActivity, block)
            return
        }
        viewModelScope.launch {
            baseActivity.showLoadingDialog()
            val result = loginModel.devicePasswordLogin(userHistoryBean, captcha)
            if (result.isSuccessful()) {
                handleLoginSuccess(
                        baseActivity,
                        "silence",
                        "silence",
                        result.response!!
                )
            } else {
                AccountAnalytics.analyticsLoginResult(
                        sceneType, screenName,
                        "silence", null
                        , result.meta.code
                )
                // The trailing lambda receives the captcha the user entered and calls this method
                // again with it, keeping the same user and block.
                handleLoginFail(baseActivity, result.meta,
                        result.response?.captchaData, "", ""
                ) {
                    loginByDevicePassword(baseActivity, userHistoryBean, it, block)
                }

                // This check runs after handleLoginFail, so for an invalid device password the
                // stored password is cleared and the error dialog follows the generic failure
                // handling.
                if (result.meta.code == AccountSdkHttpCode.LOGIN_ERROR_DEVICE_PASSWORD_INVALID) {
                    //清除该账号设备密码
                    AccountSdkPersistentHistoryUserUtil.clearDevicePassword(userHistoryBean)
                    showAccountErrorStatusDialog(baseActivity, block)
                }
            }
            // Reached after both the success and failure branches, so the loading dialog shown at
            // the start is always dismissed when the coroutine finishes normally.
            baseActivity.dismissLoadingDialog()
        }
    }

    /**
     * agreedAuthorization starts false from the caller and becomes true only when the user
     * confirms the authorization dialog below.
     */
    fun loginBySso(
            baseAccountSdkActivity: BaseAccountSdkActivity,
            ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
            captcha: Map<String, String>?, agreedAuthorization: Boolean
    ) {
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val result: AccountApiResult<AccountSdkLoginSuccessBean> = loginModel.ssoLogin(ssoLoginData, captcha, agreedAuthorization)
            if (result.isSuccessful()) {
                handleLoginSuccess(baseAccountSdkActivity, "sso",
                        "sso", result.response!!)
            } else {
                // The server asks for extra authorization, so no captcha handling happens; the
                // dialog's confirm callback retries with agreedAuthorization set to true.
                if (AccountSdkHttpCode.LOGIN_ERROR_CODE_NEED_AUTHORIZE == result.meta.code) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName,
                            "sso", "sso", result.meta.code)
                    // launchWhenResumed waits until the activity is resumed before it shows the
                    // fragment, so the fragment transaction is not committed while the activity is
                    // paused.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        val fragment = LoginAuthenticatorDialogFragment(sceneType, screenName, "sso", "sso",
                                result.meta.msg,
                                result.response?.user,
                                null
                        ) {
                            loginBySso(baseAccountSdkActivity, ssoLoginData, captcha, true)
                        }
                        fragment.show(baseAccountSdkActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "sso", "", result.meta.code)
                    // The lambda's captcha parameter shadows the outer one, so a retry sends the
                    // newly entered captcha, not the original.
                    handleLoginFail(baseAccountSdkActivity, result.meta, result.response?.captchaData,
                            "", "") { captcha -> loginBySso(baseAccountSdkActivity, ssoLoginData, captcha, agreedAuthorization) }
                    // An invalid token means the stored SSO entry is no longer usable, so it is
                    // removed and will not appear the next time initAdapter runs.
                    if (AccountSdkHttpCode.LOGIN_ERROR_TOKEN_INVALID == result.meta.code) {
                        AccountSdkLoginSsoUtil.removeSSoLoginData(ssoLoginData)
                    }
                }
            }
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String,
                                        loginSuccessBean: AccountSdkLoginSuccessBean) {
        // The HasPhone or NoPhone key is sent as the event value so the statistics can tell
        // whether the logged-in account already has a phone number.
        val hasPhoneKey = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean))
            "HasPhone"
        else "NoPhone"

        val eventParam = HashMap<String?, String?>()
        if (platform.isNotEmpty()) {
            eventParam["value"] = hasPhoneKey
        }
        // SSO sends the key inside a map under "value", silent login passes the key string
        // directly, and any other platform sends no statistics from this override.
        if ("sso" == platform) {
            AccountStatisApi.requestStatics(activity, sceneType, pageCategory, "3", ssoLabel,
                    eventParam)
        } else if ("silence" == platform) {
            AccountStatisApi.requestStatics(activity, sceneType, pageCategory, "3", devicePasswordLabel,
                    hasPhoneKey)
        }
    }

    /**
     * Example: SSO uids A, A, B and history user C give dataBeans [A, B] and historyLoginBeans
     * [C], which the adapter shows at positions 0, 1 and 2.
     */
    fun initAdapter(onlyShowVip: Boolean): ItemAdapter {
        // Holds the uids already added, so an account is shown once even if it appears several
        // times or in both sources.
        val markSet = ArrayList<String>()

        val dataBeans = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
        //账号历史用户
        val historyLoginBeans = ArrayList<AccountSdkUserHistoryBean>()

        val ssoLoginDataList: List<AccountSdkLoginSsoCheckBean.DataBean> = AccountSdkLoginSsoUtil.getSsoLoginList(onlyShowVip)
        val isHiddenHistoryUser = AccountSdkLoginSsoUtil.isHistoryHidden
        for (bean in ssoLoginDataList) {
            if (!markSet.contains(bean.uid)) {
                dataBeans.add(bean)
                markSet.add(bean.uid)
            }
        }
        // In VIP-only mode every stored history user that is VIP, enabled and not already an SSO
        // entry is listed, and checkVip is not run.
        if (onlyShowVip) {
            val userInfoBeans = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans()
            userInfoBeans?.let {
                for (userInfo in userInfoBeans) {
                    if (userInfo.isVip && userInfo.isEnabled && !markSet.contains(userInfo.uid)) {
                        historyLoginBeans.add(userInfo)
                    }
                }
            }
        } else {
            //查看历史登录用户
            val historyBean = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
            // Only one history user is considered here, and it must allow silent login, be marked
            // for the recent list and still have a device password.
            if (AccountSdkConfig.isEnableSilentLogin() && historyBean != null
                    && historyBean.isShowInRecent && !historyBean.devicePassword.isNullOrEmpty()) {
                clearHistoryLoginBean = historyBean
                if (!isHiddenHistoryUser && !markSet.contains(historyBean.uid)) {
                    historyLoginBeans.add(historyBean)
                }
            }
            // Called before adapter is assigned on the next line; the launched blocks use adapter
            // only after their requests return.
            checkVip(clearHistoryLoginBean, dataBeans)
        }

        adapter = ItemAdapter(dataBeans, historyLoginBeans)
        return adapter
    }

    /**
     * The "15" category is set only by the SWITCH screen, so only that screen records a
     * page-access statistic when this dialog appears.
     */
    fun showAccountErrorStatusDialog(activity: BaseAccountSdkActivity, block: () -> Unit) {
        if ("15" == pageCategory) {
            AccountStatisApi.accessPageStatics(activity, "15", null, "C15A1L2")
        }

        AccountSdkLoginBaseDialog.Builder(activity)
                .setCancelableOnTouch(true)
                .setContent(activity.getString(R.string.accountsdk_history_login_failed_tip))
                .showCancelButton(false)
                .setSure(activity.resources.getString(R.string.accountsdk_sure))
                .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                    override fun onSureClick() {
                        block()
                    }

                    override fun onCancelClick() {
                    }

                    override fun onOtherClick() {
                    }
                }).create().show()
    }

    /**
     * Runs two independent requests: one refreshes the history user's device-password state, and
     * the other fetches current VIP data for the SSO entries.
     */
    private fun checkVip(
            historyLoginBean: AccountSdkUserHistoryBean?,
            dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>
    ) {
        viewModelScope.launch {
            historyLoginBean ?: return@launch
            if (commonModel.checkDevicePassword(historyLoginBean)){
                // The history user, when listed, is the last row. For example, with two SSO
                // entries and one history user, itemCount is 3 and position 2 is redrawn.
                adapter.notifyItemChanged(adapter.itemCount - 1)
            }
        }
        // Only the SSO request is skipped when there are no SSO entries; the device-password check
        // above has already been launched.
        if (dataBeans.isEmpty()) {
            return
        }

        viewModelScope.launch {
            val httpResult = commonModel.requestSsoLoginData(dataBeans)
            if (!httpResult.isSuccessful()) {
                return@launch
            }
            val response = httpResult.response
            val localBeans = response?.access_token_list
            if (localBeans == null) {
                return@launch
            }
            dataBeans.forEachIndexed { index, dataBean ->
                val indexOf = localBeans.indexOf(dataBean)
                if (indexOf != -1) {
                    // Only rows whose VIP value changed are redrawn, at the same index they have
                    // in dataBeans, since SSO entries come first in the adapter.
                    if (dataBean.vip != localBeans[indexOf].vip) {
                        dataBean.setVip(localBeans[indexOf].vip)
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            // The fetched list replaces the stored SSO data so later reads of the SSO list see the
            // refreshed values.
            AccountSdkLoginSsoUtil.setSsoLoginData(localBeans)
        }
    }

    /**
     * Turns off SSO, history and VIP-only modes on the session so the general login flow does not
     * send the user back to this screen.
     */
    fun loginOther(activity: BaseAccountSdkActivity, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatisApi.requestStatics(activity, sceneType, "14", "2", "C14A2L1S5")
        loginSession.isEnableSso = false
        loginSession.isEnableHistory = false
        loginSession.onlyShowVip = false
        // The first history user's phone, when there is one, is passed on so the next login screen
        // can start with it.
        if (adapter.historyLoginBeans.isNotEmpty()) {
            loginSession.currentPhone = adapter.historyLoginBeans[0].phone
        }
        AccountSdkLoginRouter.allLogin(activity, loginSession, fragment)
    }

    /**
     * 清楚历史登录用户
     */
    fun clearHistoryLogin(activity: BaseAccountSdkActivity, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatisApi.requestStatics(activity, sceneType, "14", "2", "C14A2L1S4")
        if (clearHistoryLoginBean != null) {
            // The field is copied and set to null before the stored data is cleared, so a second
            // call does nothing for the same user.
            val cloneHistoryLoginBean: AccountSdkUserHistoryBean = clearHistoryLoginBean!!
            clearHistoryLoginBean = null
            AccountSdkPersistentDataUtils.clearHistoryUserInfo(cloneHistoryLoginBean)
        }
        // With no SSO entries, removing the history rows would leave an empty list, so the user is
        // sent to phone login.
        if (adapter.dataBeans.size == 0) {
            AccountSdkLoginRouter.phoneLogin(activity, fragment, loginSession)
        } else {
            adapter.clearHistory()
        }
    }

    /**
     * Read when an SSO row is clicked, not when it is bound, so it must be assigned before the
     * user can tap an item.
     */
    lateinit var onSsoItemClickListener: OnSsoItemClickListener

    interface OnSsoItemClickListener {
        fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean)
    }

    lateinit var onHistoryLoginClickListener: OnHistoryLoginClickListener

    interface OnHistoryLoginClickListener {
        fun onClick(historyBean: AccountSdkUserHistoryBean)
    }

    /**
     * Positions 0 until dataBeans.size show SSO entries and the rest show history users, so both
     * lists must stay in this order for the offset arithmetic.
     */
    inner class ItemAdapter(val dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>,
                            val historyLoginBeans: ArrayList<AccountSdkUserHistoryBean>) : RecyclerView.Adapter<ItemViewHolder>() {
        /**
         * Largest nickname plus platform line total seen so far in half-screen mode; it only grows
         * until clearHistory resets it to 2.
         */
        private var maxLine = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.account_sdk_recent_item, parent, false))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Half-screen rows scroll sideways. With three items, position 0 gets margins of 48
            // and 8 dp, position 1 gets 8 and 8, and position 2 gets 8 and 48. A single item fills
            // the width with 48 dp on both sides.
            if (sceneType == SceneType.HALF_SCREEN) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                if (itemCount > 1) {
                    layoutParams.width = horizontalItemWidth
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                layoutParams.leftMargin = if (position == 0) firstLastMargin else leftRightMargin
                layoutParams.rightMargin = if (itemCount == position + 1 && position > 0 || itemCount <= 1)
                    firstLastMargin else leftRightMargin
            } else {
                // In the vertical layout the last row has no bottom margin and all other rows have
                // 8 dp.
                if (position == itemCount - 1) {
                    layoutParams.bottomMargin = 0
                } else {
                    layoutParams.bottomMargin = DimenConverter.dpToPx(AppContextHolder.context, 8f)
                }
            }
            holder.itemView.layoutParams = layoutParams

            val dataBeanSize = dataBeans.size
            if (position < dataBeanSize) {
                holder.bindData(dataBeans[position])
            } else {
                // Subtracting dataBeans.size maps the adapter position into historyLoginBeans;
                // with two SSO entries, position 2 becomes history index 0.
                holder.bindData(historyLoginBeans[position - dataBeanSize])
            }
            if (sceneType == SceneType.HALF_SCREEN) {
                //记录两个 TextView 的最大总行数，增加时重新布局
                holder.itemView.post {
                    val nickLineCount = holder.tvNickname.lineCount
                    val platformLineCount = holder.tvPlatformName.lineCount
                    val lineCountTotal = nickLineCount + platformLineCount
                    if (lineCountTotal > maxLine) {
                        maxLine = lineCountTotal
                        holder.itemView.requestLayout()
                    }
                }
            }
        }

        fun clearHistory() {
            // The size is saved before clearing because the removed range starts at dataBeans.size
            // and covers every former history row.
            val size = historyLoginBeans.size
            historyLoginBeans.clear()
            maxLine = 2
            notifyItemRangeRemoved(dataBeans.size, size)
        }

        override fun getItemCount(): Int {
            return dataBeans.size + historyLoginBeans.size
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivLoginPic: ImageView = itemView.findViewById(R.id.iv_head)
        val tvNickname: TextView = itemView.findViewById(R.id.tv_nick_name)
        val tvPlatformName: TextView = itemView.findViewById(R.id.tv_platform_name)
        private val ivVipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)

        fun bindData(dataBean: AccountSdkLoginSsoCheckBean.DataBean) {
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivLoginPic, dataBean.icon)
            itemView.setOnClickListener { onSsoItemClickListener.onItemClick(dataBean) }
            val vipIcon = dataBean.vip?.vipIcon
            if (!vipIcon.isNullOrEmpty()) {
                ivVipIcon.visibility = View.VISIBLE
                AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
            } else {
                ivVipIcon.visibility = View.GONE
            }
            tvNickname.text = AccountSdkAppUtils.getEncodeNickName(dataBean.screen_name)
            val context = tvPlatformName.context
            tvPlatformName.text = context.getString(R.string.account_sdk_login_by_app,
                    dataBean.app_name)
        }

        /**
         * When the history user has no stored login description, the platform line falls back to
         * the last-login text with this application's label.
         */
        fun bindData(historyLoginBean: AccountSdkUserHistoryBean) {
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivLoginPic, historyLoginBean.avatar)
            itemView.setOnClickListener { onHistoryLoginClickListener.onClick(historyLoginBean) }
            val vipIcon = historyLoginBean.vip?.vipIcon
            // The VIP badge is shown only for a non-empty icon address; otherwise it is GONE so it
            // takes no space.
            if (vipIcon.isNullOrEmpty()) {
                ivVipIcon.visibility = View.GONE
            } else {
                ivVipIcon.visibility = View.VISIBLE
                AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
            }
            tvNickname.text = AccountSdkAppUtils.getEncodeNickName(historyLoginBean.screen_name)
            val application = getApplication<Application>()
            val context = tvPlatformName.context
            if ((historyLoginBean.loginHistory.isNullOrEmpty())) {
                val applicationInfo: ApplicationInfo = application.applicationInfo
                tvPlatformName.text = context.getString(R.string.account_sdk_last_login, context.getString(applicationInfo.labelRes))
            } else {
                tvPlatformName.text = historyLoginBean.loginHistory
            }
        }
    }

}
