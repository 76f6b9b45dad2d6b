/*
 * Lets the user pick a place and returns it as an activity result. onCreate asks
 * ChooseCityViewModel to initialize with the china-only flag, and each non-null value from that
 * LiveData becomes the AccountSdkChooseCityFragment shown in the body. The chosen place arrives
 * through accountSdkPlaceLiveData. Non-null gives RESULT_OK with the place and, when a handle code
 * was passed, a JavaScript bridge string. Null gives RESULT_CANCELED. The companion builds the
 * launch intents.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkCityBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {
    private val viewModel by lazy {
        ViewModelProvider(this)[ChooseCityViewModel::class.java]
    }

    /**
     * Builds a javascript: URL that posts the place to WebviewJsBridge. handleCode is inserted
     * as-is, without quotes, and data is the JSON of an AccountSdkCityBean. Each level's id, as a
     * string, and name are copied only when that level is present, so a place with only a country
     * of id 1 sets country to "1" and leaves the province, city and county fields unset.
     */
    private fun getCmdJsPostData(handleCode: String?, place: AccountSdkPlace): String {
        val bean = AccountSdkCityBean()

        val country = place.country
        if (country != null) {
            bean.country = "${country.id}"
            bean.countryStr = country.name
        }
        val province = place.province
        if (province != null) {
            bean.province = "${province.id}"
            bean.provinceStr = province.name
        }
        val city = place.city
        if (city != null) {
            bean.city = "${city.id}"
            bean.cityStr = city.name
        }
        val township = place.county
        if (township != null) {
            bean.county = "${township.id}"
            bean.countyStr = township.name
        }
        return "javascript:WebviewJsBridge.postMessage({handler: ${handleCode},data: ${AccountSdkJsonUtil.toJson(bean)}});"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_choose_city)
        findViewById<AccountSdkNewTopBar>(R.id.topbar).apply {
            setTitle(R.string.accountsdk_area)
            setOnBackClickListener { onBackPressed() }
        }
        // A missing intent or a missing extra both make china-only false.
        viewModel.initialize(this, intent?.getBooleanExtra(KEY_CHINA_ONLY, false) ?: false)
            .observe(this) {
                // A null value leaves the body as it was. commitAllowingStateLoss lets the replace
                // go through even after the activity state has been saved.
                if (it != null) {
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.lly_body, AccountSdkChooseCityFragment(it))
                        commitAllowingStateLoss()
                    }
                }
            }
        viewModel.accountSdkPlaceLiveData.observe(this) {
            if (it != null) {
                val data = Intent()
                data.putExtra(KEY_ACCOUNT_SDK_PLACE, it)
                val handleCode = intent?.getStringExtra(KEY_HANDLE_CODE) ?: ""
                // The script extra is added only for a non-empty handle code, so callers without
                // one get just the place.
                if (handleCode.isNotEmpty()) data.putExtra(
                    KEY_JS_SCRIPT,
                    getCmdJsPostData(handleCode, it)
                )
                setResult(Activity.RESULT_OK, data)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            // finish runs after either result, so the first value from the place LiveData ends the
            // screen.
            finish()
        }
    }

    companion object {
        private const val KEY_CHINA_ONLY = "china_only"

        private const val KEY_HANDLE_CODE = "handle_code"

        private const val KEY_ACCOUNT_SDK_PLACE = "place"

        private const val KEY_JS_SCRIPT = "js_script"

        private const val KEY_COUNTRY = "country"

        private const val KEY_PROVINCE = "province"

        private const val KEY_CITY = "city"

        /**
         * JvmOverloads also generates a Java overload without handleCode, which then passes null.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context, chinaOnly: Boolean,
            country: AccountSdkPlace.Country?,
            province: AccountSdkPlace.Province?,
            city: AccountSdkPlace.City?,
            handleCode: String? = null
        ): Intent {
            val data = Intent(context, AccountSdkChooseCityActivity::class.java)
            data.putExtra(KEY_CHINA_ONLY, chinaOnly)
            data.putExtra(KEY_COUNTRY, country)
            data.putExtra(KEY_PROVINCE, province)
            data.putExtra(KEY_CITY, city)
            data.putExtra(KEY_HANDLE_CODE, handleCode)
            return data
        }

        /**
         * No china_only extra is set, so onCreate reads it as false. The caller gets the result in
         * onActivityResult under requestCode.
         */
        @JvmStatic
        fun start(act: Activity, country: AccountSdkPlace.Country?, requestCode: Int) {
            val intent = Intent(act, AccountSdkChooseCityActivity::class.java)
            intent.putExtra(KEY_COUNTRY, country)
            act.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the overload above, but without a country extra.
         */
        @JvmStatic
        fun start(act: Activity, requestCode: Int) {
            val intent = Intent(act, AccountSdkChooseCityActivity::class.java)
            act.startActivityForResult(intent, requestCode)
        }
    }
}
