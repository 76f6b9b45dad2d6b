/*
 * Full-screen activity that takes a user through binding, verifying, unbinding or changing a phone
 * number by SMS, with a bind view model holding the shared state. onCreate gets the view model
 * through the custom factory, sets the header text for the mode and shows the phone-input
 * fragment. When the view model posts verify phone data, toggleFragment swaps in the
 * code-verification fragment; a bind failure, or a back press on that fragment, swaps the input
 * fragment back. Back presses go first to the shown fragment, then by mode either pop the page,
 * cancel binding or skip binding. An OK result from the change-phone verify request either records
 * an appeal result, unbinds, or finishes the activity.
 */
package com.renvozo.library.account.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.analytics.AccountAccessPage;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.BaseBindingAccountFragment;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/**
 * 账户 SDK 专用绑定手机界面
 */
public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {

    /**
     * Request code that onActivityResult acts on; any other request code, or a result other than
     * RESULT_OK, is ignored there.
     */
    public static final int REQ_CODE_CHANGE_PHONE_VERIFY = 20;

    private AccountSdkNewTopBar accountSdkNewTopBar;

    private TextView subTitleLayout;

    private AccountSdkSmsBindViewModel mViewModel;

    @Override
    public int pageTag() {
        // The same value 11 is passed to AccountActivityStackManager.getActivityCount in onBack.
        return 11;
    }

    /**
     * Minimal launch intent with the UI mode and handle code; with no back_enabled extra, onBack
     * reads it as false.
     */
    public static Intent getIntent(Context context, BindUIMode type, String accountSdkBindClipboard) {
        Intent intent = new Intent(context, AccountSdkBindActivity.class);
        intent.putExtra("UiMode", type);
        intent.putExtra("handle_code", accountSdkBindClipboard);
        return intent;
    }

    /**
     * Builds on the minimal intent and adds the bind data and back_enabled; back_enabled decides
     * in onBack whether the two bind modes may simply pop the page.
     */
    public static Intent getIntent(Context context, BindUIMode type, AccountSdkBindDataBean accountSdkBindDataBean,
                                   String accountSdkBindClipboard, boolean hasTopBack) {
        Intent intent = getIntent(context, type, accountSdkBindClipboard);
        intent.putExtra("bind_data", accountSdkBindDataBean);
        intent.putExtra("back_enabled", hasTopBack);
        return intent;
    }

    /**
     * Same as the five-argument overload plus the bind_is_verify flag.
     */
    public static Intent getIntent(Context context, BindUIMode type, AccountSdkBindDataBean accountSdkBindDataBean,
                                   String accountSdkBindClipboard, boolean hasTopBack, boolean bindIsVerify) {
        Intent intent = getIntent(context, type, accountSdkBindDataBean, accountSdkBindClipboard, hasTopBack);
        intent.putExtra("bind_is_verify", bindIsVerify);
        return intent;
    }

    /**
     * Repeats the minimal intent and adds bind_is_verify, without bind data or back_enabled.
     */
    public static Intent getIntent(Context context, BindUIMode type, String accountSdkBindClipboard,
                                   boolean bind_is_verify) {
        Intent intent = new Intent(context, AccountSdkBindActivity.class);
        intent.putExtra("UiMode", type);
        intent.putExtra("handle_code", accountSdkBindClipboard);
        intent.putExtra("bind_is_verify", bind_is_verify);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        // The cast holds because the factory from getDefaultViewModelProviderFactory returns an
        // AccountSdkSmsBindViewModel whenever AccountSdkSmsViewModel is requested.
        mViewModel = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(AccountSdkSmsViewModel.class);
        // Runs before the mode and statistics checks below, which read from the view model.
        mViewModel.init(this, null);
        BindUIMode type = mViewModel.getBindUIMode();
        initView(type);
        if (mViewModel.isStatisticAvailable()) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        }
        // The screen always opens on the phone-input fragment; the verify fragment appears only
        // after the view model posts verify phone data.
        toggleFragment(null);
        // For the two bind modes the login-process flag is true when the bind data carries login
        // data.
        if (BindUIMode.CANCEL_AND_BIND == mViewModel.getBindUIMode() || BindUIMode.IGNORE_AND_BIND == type) {
            AccountAnalytics.accessPage(
                    new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_BIND).loginProcess(
                            mViewModel.getAccountSdkBindDataBean().getLoginData() != null
                    ));

        } else if (BindUIMode.UNBIND_PHONE == type) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_UNBIND));
        } else if (BindUIMode.VERIFY_BIND_PHONE == type) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY_PHONE));
        } else if (BindUIMode.CHANGE_PHONE == type) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_CHANGE_PHONE));
        }
    }

    /**
     * Modes other than UNBIND_PHONE, VERIFY_BIND_PHONE and CHANGE_PHONE keep the title from the
     * layout.
     */
    public void initView(BindUIMode type) {
        TextView title = findViewById(R.id.accountsdk_login_top_title);
        subTitleLayout = findViewById(R.id.accountsdk_login_top_content);
        accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);

        if (type == BindUIMode.UNBIND_PHONE || type == BindUIMode.VERIFY_BIND_PHONE) {
            title.setText(R.string.account_sdk_verify_login_phone);
        } else if (type == BindUIMode.CHANGE_PHONE) {
            title.setText(R.string.account_sdk_setting_login_phone);
        }

        // One listener serves the view model and both top-bar buttons, so each of them runs
        // handleBindOptionClick with the mode captured here.
        View.OnClickListener listener = v -> onBindOptionClick(this, type, v);
        mViewModel.setOnClickListener(listener);
        accountSdkNewTopBar.setOnBackClickListener(listener);
        accountSdkNewTopBar.setOnRightBtnClickListener(listener);
        // A posted verify phone bean shows the code-verification fragment; a bind failure returns
        // to the input fragment.
        mViewModel.getVerifyPhoneDataBeanLiveData()
                .observe(this, verifyPhoneDataBean -> toggleFragment(verifyPhoneDataBean));
        mViewModel.getBindFailLiveData()
                .observe(this, errorCode -> onBindFailed(errorCode));
    }

    /**
     * Static entry that GenericClickListener type 0 uses to reach the private handler.
     */
    public static void onBindOptionClick(AccountSdkBindActivity activity, BindUIMode type, View v) {
        activity.handleBindOptionClick(type, v);
    }

    private void handleBindOptionClick(BindUIMode type, View v) {
        // If the shown fragment takes the back action, or the verify fragment is showing and gets
        // replaced by the input fragment, the click ends here.
        if (onBackAction(KeyEvent.KEYCODE_BACK, null)) {
            return;
        }
        AccountSdkKeyboardManager.closeKeyboard(this);
        // Passing false means that in IGNORE_AND_BIND mode a click always calls skipBindPhone and
        // never pops the page.
        onBack(false);
        if (type == BindUIMode.CANCEL_AND_BIND) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
        } else if (type == BindUIMode.IGNORE_AND_BIND) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
        }
    }

    private void onBindFailed(Integer errorCode) {
        // Any failed bind, whatever the error code, returns the user to the phone-input fragment.
        toggleFragment(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CODE_CHANGE_PHONE_VERIFY != requestCode || Activity.RESULT_OK != resultCode) {
            return;
        }

        // Defaults used when the result intent is null; they lead past the appeal branch to the
        // unbind or finish branch.
        boolean isUnderReview = false;
        String accountNoticeCode = "";
        String phoneCC = null;
        String phone = null;

        if (data != null) {
            isUnderReview = data.getBooleanExtra("is_under_review", false);
            accountNoticeCode = data.getStringExtra("account_notice_code");
            phoneCC = data.getStringExtra("phone_cc");
            phone = data.getStringExtra("phone");
        }

        // The appeal path wins: a review flag or a non-empty notice code hands all four values to
        // the view model and stops.
        if (isUnderReview || !TextUtils.isEmpty(accountNoticeCode)) {
            mViewModel.setAppealResult(this, isUnderReview, accountNoticeCode, phoneCC, phone);
            return;
        }

        // In UNBIND_PHONE mode the verified result starts the unbind request; in any other mode
        // the activity returns RESULT_OK with its own launch intent as data and closes.
        if (BindUIMode.UNBIND_PHONE == mViewModel.getBindUIMode()) {
            mViewModel.unbindPhone(this, null, "");
        } else {
            setResult(resultCode, getIntent());
            finish();
        }
    }

    /**
     * byBackKey is true for the system back key and false for top-bar clicks. Example:
     * CANCEL_AND_BIND with back_enabled true and a count of 2 for tag 11 pops the page; otherwise
     * cancelBindPhone runs, with true as its second argument when back is disabled.
     */
    private void onBack(boolean byBackKey) {
        boolean backEnabled = getIntent().getBooleanExtra("back_enabled", false);
        switch (mViewModel.getBindUIMode()) {
            case CANCEL_AND_BIND: {
                if (AccountActivityStackManager.getActivityCount(this, 11) == 2
                        && backEnabled) {
                    super.onBackPressed();
                    break;
                }
                mViewModel.cancelBindPhone(this, !backEnabled);
                break;
            }
            case IGNORE_AND_BIND: {
                // Only the back key can pop here; clicks, or a failed check, skip binding instead.
                if (byBackKey && AccountActivityStackManager.getActivityCount(this, 11) == 2
                        && backEnabled) {
                    super.onBackPressed();
                    break;
                }
                mViewModel.skipBindPhone(this);
                break;
            }
            default: {
                // Every other mode just pops the page.
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true after onBackAction handles the key stops the activity from also popping.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackAction(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the shown fragment handles the key itself, or when it is the verify
     * fragment, which is then replaced so back steps from code entry to phone entry.
     */
    private boolean onBackAction(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        boolean handled = false;
        if (fragment instanceof OnKeyDownHandler) {
            // event is null when this runs from a click rather than a key press.
            handled = ((OnKeyDownHandler) fragment).onKeyDown(keyCode, event);
        }
        if (handled) {
            return true;
        }
        if (fragment instanceof NewAccountSdkSmsVerifyFragment) {
            toggleFragment(null);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // true marks a system back press, which in IGNORE_AND_BIND mode may pop the page rather
        // than skip binding.
        onBack(true);
        if (mViewModel.isStatisticAvailable()) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
        }
    }

    /**
     * Null shows the input fragment and sets the subtitle by mode; a bean shows the verify
     * fragment with the country code and encoded phone in the subtitle.
     */
    private void toggleFragment(AccountSdkVerifyPhoneDataBean verifyPhoneDataBean) {
        BaseBindingAccountFragment fragment;
        if (verifyPhoneDataBean == null) {
            mViewModel.setShowKeyboard(true);
            fragment = NewAccountSdkSmsInputFragment.newInstance();
            final BindUIMode uiMode = mViewModel.getBindUIMode();
            //初次进入绑定页展示的文本提示
            if (uiMode == BindUIMode.UNBIND_PHONE || uiMode == BindUIMode.VERIFY_BIND_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_verify_through_the_login_phone_number);
            } else if (uiMode == BindUIMode.CHANGE_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_setting_no_registered_phone);
            } else {
                subTitleLayout.setText(R.string.accountsdk_bind_phone_second_tilte);
            }
            // Only IGNORE_AND_BIND hides the left button and shows a right close button on the
            // input step.
            if (uiMode == BindUIMode.IGNORE_AND_BIND) {
                accountSdkNewTopBar.setImageButtonVisibility(View.GONE, View.VISIBLE);
                accountSdkNewTopBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId());
            }
        } else {
            // Clears any error text left from the input step before the code step shows.
            mViewModel.getErrorLiveData().setValue("");
            subTitleLayout.setText(getString(
                    R.string.accoun_verification_code_sent_via_sms,
                    verifyPhoneDataBean.getPhoneCC(),
                    verifyPhoneDataBean.getPhoneEncode()));
            fragment = NewAccountSdkSmsVerifyFragment.newInstance();
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "1", "C12A1L2");
            // Left button shown and right hidden, so IGNORE_AND_BIND's close button from the input
            // step is swapped back for the code step.
            accountSdkNewTopBar.setImageButtonVisibility(View.VISIBLE, View.GONE);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);

        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost that the swap can be lost if the activity is then restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Requests for AccountSdkSmsViewModel in this activity's scope get the bind subclass; all
        // other classes go to the standard AndroidViewModelFactory.
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == AccountSdkSmsViewModel.class) {
                    return (T) new AccountSdkSmsBindViewModel(getApplication());
                } else {
                    return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
                                                                    .create(modelClass);
                }
            }
        };
    }
}
