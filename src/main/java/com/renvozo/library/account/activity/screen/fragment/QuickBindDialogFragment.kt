/*
 * Shows the half-screen quick phone-bind page for the device's mobile operator. The page displays
 * the masked number and the operator agreement, then on the bind button fetches a token and passes
 * it to the view model to check and bind. While the fragment exists,
 * QuickLoginNetworkMonitor.quickLoginOrBindShowing stays true. The back key, the close button, the
 * right title button and the skip button all call onBack, which chooses skip, cancel or finish
 * from the view model's bindUIMode. finishActivity is overridden so that leaving first goes back
 * inside the host's fragment transaction when possible. currentOperator is set only in
 * onViewCreated, and the back and close statistics check that it is initialized first.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.AgreementResManager
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

internal class QuickBindDialogFragment : AccountSdkBaseFragment(), OnKeyDownHandler {

    private val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    /**
     * Assigned only after an operator is found and the activity is non-null; until then it is
     * uninitialized.
     */
    private lateinit var currentOperator: MobileOperator

    /**
     * Counts failed token fetches for this fragment instance and is never reset. With
     * MAX_PREPARE_TOKEN_COUNT = 2, failures one and two show a toast, and the third and every
     * later failure (count 3 > 2) shows the dialog.
     */
    private var prepareTokenFailCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here and cleared in onDestroy, so the flag is true for the fragment's whole
        // lifetime.
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        QuickLoginNetworkMonitor.quickLoginOrBindShowing = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is reported as C13A2L1S5 only once the operator is known; onBack runs
        // either way.
        if (::currentOperator.isInitialized) {
            AccountStatisApi.requestStatics(
                activity,
                SceneType.HALF_SCREEN,
                "13",
                "2",
                "C13A2L1S5",
                MobileOperator.getStaticsOperatorName(currentOperator)
            )
        }
        onBack()
        // onBack has handled the key, so the host does not go back a second time.
        return true
    }

    private fun onBack() {
        // IGNORE_AND_BIND skips binding, CANCEL_AND_BIND cancels it, and any other mode leaves
        // through the overridden finishActivity.
        when (viewModel.bindUIMode) {
            BindUIMode.IGNORE_AND_BIND -> viewModel.skipBindPhone(requireActivity() as BaseAccountSdkActivity)
            BindUIMode.CANCEL_AND_BIND -> viewModel.cancelBindPhone(requireActivity())
            else -> finishActivity()
        }
    }

    /**
     * Also reached from onBack's default branch and from onViewCreated when no operator is found.
     * In both cases the page may return to a previous fragment instead of closing the activity.
     */
    override fun finishActivity() {
        fragmentTransaction?.run {
            if (canShowOthers(this@QuickBindDialogFragment)) {
                goBack()
                return
            }
        }
        super.finishActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init(requireActivity())
        val titleView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
        val quickNumberText = view.findViewById<TextView>(R.id.tv_login_quick_number)
        val quickAgreementText = view.findViewById<TextView>(R.id.tv_quick_login_agreement)
        val operatorText = view.findViewById<TextView>(R.id.tv_login_operator)

        val loginWithSmsBtn = view.findViewById<View>(R.id.btn_login_with_sms)

        val skipBtn = view.findViewById<View>(R.id.btn_skip_bind)
        // Shared by the close button, the right title button and the skip button
        val closeClickListener = View.OnClickListener {
            // onBack runs before the statistics. The close is reported as C13A2L1S3 in
            // cancel-and-bind mode and as C13A2L1S4 in any other mode.
            onBack()
            if (!::currentOperator.isInitialized) return@OnClickListener
            if (viewModel.bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "13",
                    "2",
                    "C13A2L1S3",
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    SceneType.HALF_SCREEN,
                    "13",
                    "2",
                    "C13A2L1S4",
                    MobileOperator.getStaticsOperatorName(currentOperator)
                )
            }
        }
        titleView.setOnCloseListener(closeClickListener)
        skipBtn.setOnClickListener(closeClickListener)

        // Only in ignore-and-bind mode does the right title button get the close icon and
        // listener, and the skip button become visible.
        if (viewModel.bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            titleView.setOnRightBtnClickListener(closeClickListener)
            titleView.setImageButtonVisibility(View.GONE, View.VISIBLE)
            titleView.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId())

            skipBtn.visibility = View.VISIBLE
        }

        loginWithSmsBtn.setOnClickListener {
            onBindPhoneClick()
        }

        val mobileOperator = MobileOperatorUtil.getMobileOperator(activity)
        // Without an operator quick bind cannot proceed, so the page leaves before any
        // operator-specific view is filled.
        if (mobileOperator == null) {
            finishActivity()
            return
        }

        // This local shadows the fragment's activity property. A null activity returns silently,
        // leaving currentOperator unset.
        val activity = getActivity() as BaseAccountSdkActivity?
        if (activity == null) return
        currentOperator = mobileOperator

        val quickLoginProvider = QuickLoginFactory.get(mobileOperator)
        val securityPhone = quickLoginProvider.securityPhone

        quickNumberText.text = securityPhone
        operatorText.text = AgreementResManager.getOperatorServiceText(activity, mobileOperator)
        val agreementColor = activity.getCosmosColor(
            R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
            activity.getColor(R.color.color3F66FF)
        )
        AccountSdkTipsUtil.initQuickBindTips(
            activity,
            quickAgreementText,
            currentOperator,
            agreementColor
        )

        val quickBindButton = view.findViewById<Button>(R.id.btn_login_quick)
        quickBindButton.setText(R.string.accountsdk_quick_bind_button)

        val uiClient = MTAccount.getAccountUiClient()
        // A resource id of 0 means no subtitle is configured, so the default title text stays.
        if (uiClient != null && uiClient.dialogBindSubTitle != 0) {
            titleView.setSubTitle(getString(uiClient.dialogBindSubTitle))
        }

        quickBindButton.setOnClickListener {
            // The number shown at view creation is the one later passed to checkAndBind.
            prepareToken(securityPhone)
        }

        // Page-shown event, reported with action "1" rather than the "2" used for clicks.
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "13",
            "1",
            "C13A1L1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
    }

    private fun prepareToken(securityPhone: String) {
        if (isProcessing(300L)) {
            return
        }
        val activity = getActivity() as BaseAccountSdkActivity
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "13",
            "2",
            "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. A
        // non-null result is a token and goes straight to checkAndBind; null counts as a failure.
        viewModel.getToken(activity, currentOperator, "half").observe(
            viewLifecycleOwner
        ) {
            if (it != null) {
                viewModel.checkAndBind(activity, currentOperator, it, securityPhone)
            } else {
                // Repeated failures switch from a toast to the failure dialog
                prepareTokenFailCount++
                if (prepareTokenFailCount > MAX_PREPARE_TOKEN_COUNT) {
                    viewModel.showPrepareTokenFailDialog(activity)
                } else {
                    toastOnUIThread(resources.getString(R.string.accountsdk_quick_bind_fail))
                }
            }
        }
    }

    companion object {
        private const val MAX_PREPARE_TOKEN_COUNT = 2
    }

    /** The bind-with-SMS button's click. */
    fun onBindPhoneClick() {
        AccountStatisApi.requestStatics(
            activity,
            SceneType.HALF_SCREEN,
            "13",
            "2",
            "C13A2L1S6",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )

        // Opens the SMS bind page inside the host transaction; with no transaction the click only
        // sends the statistic.
        fragmentTransaction?.also {
            it.openNewFragment(this, NormalBindPhoneDialogFragment())
        }
    }
}
