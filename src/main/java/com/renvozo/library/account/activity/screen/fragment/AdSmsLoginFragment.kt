/*
 * Shows a half-screen SMS login over an ad image, taking the ad session from an activity-scoped
 * AdLoginSessionViewModel and swapping a child fragment between phone-number input and code
 * verification. onViewCreated loads the ad and close icon with Glide, sets up the SMS view model,
 * builds the platform row, reports the page, and subscribes to LiveData whose emissions switch the
 * child fragment. The back key and the close button both go through onBackAction, which first lets
 * the current child consume the event, then either finishes the activity from the input screen or
 * returns from verification to input. The visibility of the platform row is the only record of
 * which child screen is showing.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginFragment
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.LoginSession

class AdSmsLoginFragment : BaseAccountLoginFragment<AccountSdkSmsViewModel>(), OnKeyDownHandler {

    /**
     * Assigned in onViewCreated; every member that reads it, the lazy rule view model included,
     * must run after that assignment.
     */
    private lateinit var adLoginSession: AdLoginSession
    /**
     * Lazy because creation reads adLoginSession; the first access happens in initPlatformView,
     * after the session is set.
     */
    private val accountSdkRuleViewModel by lazy {
        createRuleViewModel()
    }
    /**
     * VISIBLE means the input screen is showing and GONE means the verify screen, as set by
     * toggleFragment and read by onBackAction.
     */
    private lateinit var platformViewGroup: LinearLayout

    override fun pageTag() = 9

    override fun getLoginViewModelClass() = AccountSdkSmsViewModel::class.java

    /**
     * Requests for AccountSdkSmsViewModel get the AccountSdkSmsLoginViewModel subclass; every
     * other class, including the rule view model fetched with ViewModelProvider(this), goes to the
     * application AndroidViewModelFactory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return if (modelClass == AccountSdkSmsViewModel::class.java) {
                    AccountSdkSmsLoginViewModel(requireActivity().application) as T
                } else {
                    ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
                        .create(modelClass)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call runs for its side effects only; its returned view is discarded in favour
        // of this layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.account_sdk_ad_sms_login, container, false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Non-back keys short-circuit to false and stay unhandled here.
        return keyCode == KeyEvent.KEYCODE_BACK && onBackAction(keyCode, event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imgView = view.findViewById<ImageView>(R.id.ad_image)
        val closeView = view.findViewById<ImageView>(R.id.btn_close)
        // A null event makes onBackAction treat this as a close click, so it finishes the activity
        // instead of returning false.
        closeView.setOnClickListener { onBackAction(KeyEvent.KEYCODE_BACK, null) }
        val context = requireActivity()
        adLoginSession =
            ViewModelProvider(context).get(AdLoginSessionViewModel::class.java).adLoginSession!!
        val requestBuilder = Glide.with(this).asBitmap().load(adLoginSession.adUrl)
        requestBuilder.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(adBitmap: Bitmap, transition: Transition<in Bitmap>?) {
                val layoutParams = imgView.layoutParams
                val width = layoutParams.width
                // Only a fixed pixel width is positive; MATCH_PARENT and WRAP_CONTENT are
                // negative, so the view keeps its height. For example, a width of 900 and a
                // 600x300 bitmap give 900 * 300 / 600 = 450.
                if (width > 0) {
                    // keep the ad's aspect ratio at the given width
                    layoutParams.height = (width * adBitmap.height / (adBitmap.width + 0f)).toInt()
                    imgView.layoutParams = layoutParams
                }
                imgView.setImageBitmap(adBitmap)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }

            // Without the ad image there is nothing to show, so a failed load closes the whole
            // activity.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                finishActivity()
            }
        })
        // With an empty icon value, the close button keeps the drawable from the layout.
        if (adLoginSession.closeIcon.isNotEmpty()) {
            Glide.with(this).load(adLoginSession.closeIcon).into(closeView)
        }

        // Missing arguments or a missing key both mean the keyboard is not shown.
        loginViewModel.showKeyboard = arguments?.getBoolean(EXTRA_SHOW_KEYBOARD, false) ?: false
        loginViewModel.sceneType = SceneType.AD_HALF_SCREEN
        loginViewModel.init(context, null)
        loginViewModel.adLoginSession = adLoginSession
        initPlatformView(view)
        AccountStatisApi.requestStatics(
            activity,
            SceneType.AD_HALF_SCREEN,
            "4",
            "1",
            "C4A1L1"
        )
        AccountAnalytics.accessPage(
            AccountAccessPage(SceneType.AD_HALF_SCREEN, ScreenName.SMS)
                .agreePolicy(accountSdkRuleViewModel.isAgreed())
                .firstPage(arguments?.getBoolean(EXTRA_FIRST_PAGE))
        )

        // Any emission, whatever its value, moves to the verify screen; a bind failure goes back
        // to input.
        loginViewModel.verifyPhoneDataBeanLiveData.observe(viewLifecycleOwner) {
            toggleFragment(true)
        }
        loginViewModel.bindFailLiveData.observe(viewLifecycleOwner) {
            toggleFragment(false)
        }

        // Every view creation starts on the input screen, which also makes the platform row
        // visible.
        toggleFragment(false)
    }

    private fun initPlatformView(view: View) {
        platformViewGroup = view.findViewById<LinearLayout>(R.id.other_platforms).apply {
            visibility = View.VISIBLE
        }
        val loginBuilder = LoginBuilder()
        // Only the verify flag is copied from the ad session into a fresh builder for the platform
        // delegate.
        loginBuilder.isVerify = adLoginSession.isVerify
        val loginSession = LoginSession(loginBuilder)
        val platformDelegate = PlatformLoginDelegate(
            requireActivity(),
            this,
            platformViewGroup,
            accountSdkRuleViewModel,
            loginSession
        )
        // The list holds SMS followed by phone password, in that order.
        val platformList = mutableListOf<AccountSdkPlatform>()
        // SMS function
        platformList.add(AccountSdkPlatform.SMS)
        // Password function
        platformList.add(AccountSdkPlatform.PHONE_PASSWORD)
        platformDelegate.initData(0, platformList)
    }

    private fun onBackAction(keyCode: Int, event: KeyEvent?): Boolean {
        // The child screen gets the event first; if it consumes the event, nothing below runs.
        val currentFragment = childFragmentManager.findFragmentById(R.id.fragment_content)
        if (currentFragment is OnKeyDownHandler) {
            val onKeyDown = currentFragment.onKeyDown(keyCode, event)
            if (onKeyDown) {
                return true
            }
        }

        // Real key events carry a non-zero down time, while the close button passes null, so this
        // separates back presses from close clicks.
        val action =
            if (event != null && event.downTime != 0L) "key_back" else "close"
        // On the input screen, back or close leaves the login: the keyboard is hidden and the exit
        // is reported.
        if (platformViewGroup.visibility == View.VISIBLE) {
            AccountSdkKeyboardManager.closeKeyboard(requireActivity())
            AccountStatisApi.requestStatics(
                activity,
                SceneType.AD_HALF_SCREEN,
                "4",
                "2",
                "C4A2L1S3"
            )
            AccountAnalytics.userClickInADLoginScreen(
                ScreenName.SMS,
                action,
                accountSdkRuleViewModel.isAgreed()
            )
            // For a real back key, false leaves the key to the caller's default handling, while a
            // close click finishes the activity here.
            if (event != null && event.downTime != 0L) {
                return false
            }
            finishActivity()
        } else {
            // On the verify screen, back returns to the input screen instead of exiting, and the
            // event is reported as consumed.
            AccountAnalytics.userClickInADLoginScreen(ScreenName.SMS_VERIFY, action)
            toggleFragment(false)
        }

        return true
    }

    private fun createRuleViewModel(): AccountSdkRuleViewModel {
        // Scoped to this fragment and given a single policy entry that replaces the list whenever
        // the session has an agreement name, with that name used for both the first and third
        // fields.
        return ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.AD_HALF_SCREEN, 4)
            val agreementName = adLoginSession.agreementName
            if (!agreementName.isNullOrEmpty()) {
                accountPolicyList = listOf(
                    AccountPolicyBean(
                        adLoginSession.agreementName,
                        adLoginSession.agreementUrl,
                        adLoginSession.agreementName
                    )
                )
            }
        }
    }

    /**
     * Rebuilds the child screen on each call: verify hides the platform row, clears the error text
     * and reports the page, while input shows the row again.
     */
    private fun toggleFragment(verify: Boolean) {
        val newFragment = if (verify) {
            AccountAnalytics.accessPage(
                AccountAccessPage(
                    SceneType.AD_HALF_SCREEN,
                    ScreenName.SMS_VERIFY
                )
            )
            platformViewGroup.visibility = View.GONE
            loginViewModel.errorLiveData.value = ""
            AccountSdkSmsVerifyFragment.newInstance().also {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.AD_HALF_SCREEN,
                    "4",
                    "1",
                    "C4A1L2"
                )
            }
        } else {
            AccountSdkSmsInputFragment().also {
                platformViewGroup.visibility = View.VISIBLE
            }
        }
        // The true argument allows state loss, so a switch triggered by LiveData after state is
        // saved still commits instead of throwing.
        childFragmentManager.commit(true) {
            replace(R.id.fragment_content, newFragment)
        }
    }

    companion object {
        private const val EXTRA_SHOW_KEYBOARD = "show_keyboard"
        private const val EXTRA_FIRST_PAGE = "first_page"

        @JvmStatic
        fun newFragment(
            showKeyboard: Boolean,
            firstPage: Boolean
        ): AdSmsLoginFragment {
            // The two flags are stored in arguments so they survive recreation and are read again
            // in onViewCreated.
            return AdSmsLoginFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_SHOW_KEYBOARD, showKeyboard)
                    putBoolean(EXTRA_FIRST_PAGE, firstPage)
                }
            }
        }
    }
}
