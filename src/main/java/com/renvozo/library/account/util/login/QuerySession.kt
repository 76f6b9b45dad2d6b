/*
 * Describes one account-query screen, typed either as a login-method lookup or as a bind-method
 * lookup, and passes it between Activities as a Serializable Intent extra. queryType is fixed at
 * construction and decides which string resources are used. The init block fills the title and
 * button for the bind type. getQueryHint and getQueryPageSwitchBtnTitle choose a resource on each
 * call, based on whether the query is by name. serialize and deSerialize share one private key.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import com.renvozo.library.account.R
import java.io.Serializable

class QuerySession(val queryType: Int) : Serializable {

    var queryPageTitle: Int = 0

    /**
     * 查询界面提示
     */
    private var queryPageHint = 0

    /**
     * 查询界面按钮
     */
    var queryPageBtnTitle: Int = 0

    /**
     * 查询界面切换按钮
     */
    private var queryPageSwitchBtnTitle: Int = 0

    var phone: String? = null

    var areaCode: String? = null

    var accountId: String? = null

    var accountName: String? = null

    /**
     * 获取查询界面提示
     */
    fun getQueryHint(queryByName: Boolean): Int {
        // For example, a bind session that is not querying by name gets
        // accountsdk_please_input_bind_account_id.
        return if (!queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_id
            } else {
                R.string.accountsdk_please_input_bind_account_id
            }
        } else {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_please_input_account_name
            } else {
                R.string.accountsdk_please_input_bind_account_name
            }
        }
    }

    fun getQueryPageSwitchBtnTitle(queryByName: Boolean): Int {
        // The label names the opposite mode: querying by name yields a "by id" title, and the
        // reverse.
        return if (queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_id
            } else {
                R.string.accountsdk_account_bind_by_id
            }
        } else {
            if (queryType == TYPE_LOGIN_METHOD) {
                R.string.accountsdk_account_query_by_name
            } else {
                R.string.accountsdk_account_bind_by_name
            }
        }
    }

    /**
     * Kotlin runs initializers in declaration order, and this block follows the property
     * initializers, so its assignments are not reset to 0. A login-type session keeps 0 in all
     * four fields.
     */
    init {
        if (queryType == TYPE_BIND_METHOD) {
            queryPageTitle = R.string.accountsdk_query_bind_method
            queryPageHint = R.string.accountsdk_please_input_bind_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name
        }
    }

    fun getVerifyFrom(): Int {
        // Any type other than TYPE_LOGIN_METHOD gives 5, not only TYPE_BIND_METHOD.
        return if (queryType == TYPE_LOGIN_METHOD) 4
        else 5
    }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }

    companion object {
        private const val KEY = "query_session"
        const val TYPE_LOGIN_METHOD = 0x000
        const val TYPE_BIND_METHOD = 0x001

        @JvmStatic
        fun deSerialize(intent: Intent): QuerySession? {
            // Returns null when the extra is absent. A value of another type under this key makes
            // the cast throw.
            return intent.getSerializableExtra(KEY) as QuerySession?
        }
    }
}
