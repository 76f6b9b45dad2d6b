/*
 * Base for the account SDK's activities: it applies a light or dark theme before creation, forces
 * left-to-right layout and posts an AccountSdkLifecycleEvent to the default EventBus at each
 * lifecycle step. Pause and resume work as a pair: pause closes the keyboard and records whether
 * it was open, and resume reopens it only in that case and then schedules a retrying pass that
 * hides the status bar background. The activity holds the captcha, loading and account status
 * dialogs and closes the first two in finish, along with a lazily loaded color TypedArray. Static
 * isProcessing gives a debounce window shared by every activity in the process.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.event.AccountSdkLifecycleEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.widget.AccountSdkLoginLoadingDialog;

/**
 * 账户相关 Activity 的基类
 */
public class BaseAccountSdkActivity extends FragmentActivity
        implements AccountSdkWidgetManager.OnWidgetActions,
        HasDefaultViewModelProviderFactory {
    public static final int RC_SIGN_IN = 9001;

    /**
     * 该标志位表明键盘是否开启,默认为否
     */
    private boolean mShowKeyboard = false;
    /**
     * The captcha dialog arrives through setCaptchaDialog; the loading dialog is built lazily by
     * showLoadingDialog and reused.
     */
    private Dialog mCaptchaDialog, mLoadingDialog;
    private Dialog mAccountStatusErrorDialog;
    /**
     * Makes setCloseKeyboardListener install its listener once, although onStart runs on every
     * return to the screen.
     */
    private boolean keyboardListenerSet;
    /**
     * Styled cosmos color attributes, loaded on the first getCosmosColor call and recycled when
     * the activity finishes.
     */
    private TypedArray cosmosColorSet;

    /**
     * Static, so the window is shared by all subclasses; holds the elapsedRealtime value in
     * milliseconds at which the current window ends.
     */
    private static long processFinishTime;

    /**
     * Extra lookups left for the status bar background view, counted across all resumes of this
     * instance and never refilled.
     */
    private int retry = 3;
    private void forceLtr() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        View view = findViewById(android.R.id.content);
        if (view != null) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    public static synchronized boolean isProcessing() {
        return isProcessing(300);
    }

    /**
     * Returns true while an earlier call's window is still open; otherwise opens a new window of
     * delay ms and returns false. Example: with processFinishTime 0 and a clock of 1000, recent is
     * 1300, so it is stored and the call returns false; at 1100 it gets 1300 back, equal, so true;
     * at 1400 it stores 1700 and returns false.
     */
    public static synchronized boolean isProcessing(long delay) {
        long recent = newEffecttiveTime(delay, processFinishTime);
        if (recent == processFinishTime) {
            return true;
        }
        processFinishTime = recent;
        return false;
    }

    public boolean isForceLightTheme() {
        return false;
    }

    /**
     * Returns effectTime unchanged while the clock is still before it, otherwise the clock plus
     * the delay; isProcessing tells the two cases apart by comparing with the stored time.
     * elapsedRealtime is unaffected by changes to the wall clock.
     */
    public static synchronized long newEffecttiveTime(long delayTimeMillis, long effectTime) {
        long time = SystemClock.elapsedRealtime();
        if (time < effectTime) {
            return effectTime;
        }
        return time + delayTimeMillis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme overlay is applied before super.onCreate so the views and window set up
        // afterwards read these styles; force false keeps attributes the theme already sets.
        // Without a UI client the SDK light style is used.
        AccountUIClient client = MTAccount.getAccountUiClient();
        if (client == null) {
            getTheme().applyStyle(R.style.mtaccount_light_theme, false);
        } else if (client.isLightMode() || isForceLightTheme()) {
            // A style id of 0 means the client gives none, so the SDK's own style is used; the
            // dark branch below does the same.
            if (client.getLightStyleResId() != 0) {
                getTheme().applyStyle(client.getLightStyleResId(), false);
            } else {
                getTheme().applyStyle(R.style.mtaccount_light_theme, false);
            }
        } else {
            if (client.getDarkStyleResId() != 0) {
                getTheme().applyStyle(client.getDarkStyleResId(), false);
            } else {
                getTheme().applyStyle(R.style.mtaccount_dark_theme, false);
            }
            // In dark mode the light status and navigation bar flags are cleared so the system bar
            // icons are drawn light.
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(vis);
        }
        super.onCreate(savedInstanceState);
        forceLtr();
        // Lifecycle codes posted by this class: 1 created, 2 restarted, 3 started, 4 resumed, 5
        // paused, 6 stopped, 7 destroyed.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 1));
    }

    @Override
    public void onStart() {
        super.onStart();
        setCloseKeyboardListener();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 3));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 2));
    }

    @Override
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 6));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also dismisses the loading dialog when the activity is destroyed without passing through
        // finish.
        dismissLoadingDialog();
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 7));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The result stored in mShowKeyboard decides whether switchKeyboard(true) in onResume
        // reopens the keyboard.
        switchKeyboard(false);
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 5));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialog-themed screens clear the light status bar flag so the status icons are drawn
        // light.
        if (isDialogTheme()) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis = vis & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 4));
        switchKeyboard(true);
        // The status bar pass runs after a 10 ms delay and retries by itself if the view is still
        // missing.
        postStatusBarRunnable(10);
    }

    public boolean isDialogTheme() {
        return false;
    }

    /**
     * One Runnable instance, so every post schedules the same callback.
     */
    private final Runnable statusBarRunnable = this::updateStatusBarAppearance;

    private void postStatusBarRunnable(long delay) {
        getWindow().getDecorView().postDelayed(statusBarRunnable, delay);
    }

    /**
     * Hides the system status bar background view; if it is not found, looks again every 100 ms
     * while retry lasts, so with retry 3 there are at most three more tries.
     */
    private void updateStatusBarAppearance() {
        View view = findViewById(android.R.id.statusBarBackground);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        } else if (retry-- > 0) {
            postStatusBarRunnable(100);
        }

        // Runs on every pass, retries included: the ad login screen hides the navigation bar
        // background, and dialog-themed screens color the navigation bar with the activity
        // background color, white by default.
        if (this instanceof AccountSdkAdLoginScreenActivity) {
            View navigationBarView = findViewById(android.R.id.navigationBarBackground);
            if (navigationBarView != null) {
                navigationBarView.setVisibility(View.INVISIBLE);
            }
        } else if (isDialogTheme()) {
            int color = getCosmosColor(R.styleable.cosmos_colors_set_color_background_activityViews, Color.WHITE);
            getWindow().setNavigationBarColor(color);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void dismissAccountErrorStatusDialog() {
        if (mAccountStatusErrorDialog != null) {
            mAccountStatusErrorDialog.dismiss();
        }
    }

    @Override
    public void setAccountErrorStatusDialog(Dialog dialog) {
        this.mAccountStatusErrorDialog = dialog;
    }

    /**
     * Keeps the reference after dismissing, so isCaptchaDialogShowing still answers false
     * afterwards.
     */
    public void dismissCaptchaDialog() {
        if (mCaptchaDialog != null && mCaptchaDialog.isShowing()) {
            mCaptchaDialog.dismiss();
        }
    }

    @Override
    public boolean isCaptchaDialogShowing() {
        return mCaptchaDialog != null && mCaptchaDialog.isShowing();
    }

    @Override
    public void setCaptchaDialog(Dialog dialog) {
        this.mCaptchaDialog = dialog;
    }

    /**
     * A click on the content view itself closes the keyboard.
     */
    public void setCloseKeyboardListener() {
        if (keyboardListenerSet) {
            return;
        }
        keyboardListenerSet = true;
        findViewById(android.R.id.content)
                .setOnClickListener(this::onCloseKeyboardClick);
    }

    private void onCloseKeyboardClick(View view) {
        forceCloseKeyboard();
    }

    public void forceCloseKeyboard() {
        // With nothing focused there is no view to give the keyboard manager, so the call does
        // nothing.
        View focus = getCurrentFocus();
        if (focus == null) {
            return;
        }
        AccountSdkKeyboardManager.forceCloseKeyboard(this, focus);
    }

    public void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        String text = getResources().getString(resId);
        showToast(text, duration);
    }

    public void showToast(String text, int duration) {
        toastOnUIThread(text, duration);
    }

    /**
     * While finishing, the dialog is dropped instead of shown. Otherwise one non-cancelable
     * loading dialog is built and reused, so back presses and outside taps do not close it, and a
     * call while it is already showing does nothing.
     */
    public void showLoadingDialog() {
        if (isFinishing()) {
            dismissLoadingDialog();
            mLoadingDialog = null;
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCanceleAble(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

    }

    @Override
    public void finish() {
        // Dialogs are closed before super.finish; the exit animation is set after super.finish so
        // it applies to this transition.
        dismissLoadingDialog();
        dismissCaptchaDialog();
        super.finish();

        if (this instanceof AccountSdkAdLoginScreenActivity) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_scale_alpha);
        } else if (isDialogTheme()){
            overridePendingTransition(0, R.anim.accountsdk_dialog_activity_exit);
        }

        if (cosmosColorSet != null) {
            cosmosColorSet.recycle();
            cosmosColorSet = null;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Supplies an AndroidViewModelFactory bound to the application, so view models can take
        // the Application in their constructor.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
    }

    /**
     * 根据信号切换键盘状态
     */
    public void switchKeyboard(boolean autoShow) {
        // Acts only when an EditText has focus; if something else has focus on pause, the value
        // stored earlier stays.
        View focus = getCurrentFocus();
        AccountSdkLog.d("switchKeyboard autoShow " + autoShow + ", mShowKeyboard " + mShowKeyboard + ", currentFocus" + focus);
        if (autoShow) {
            if (mShowKeyboard) {
                if (focus instanceof EditText) {
                    AccountSdkKeyboardManager.forceOpenKeyboard(this, (EditText) focus);
                }
            }
        } else {
            if (focus instanceof EditText) {
                this.mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, focus);
            }
        }
    }

    public void toastOnUIThread(int resId) {
        toastOnUIThread(resId, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(int resId, final int duration) {
        String text = getResources().getString(resId);
        toastOnUIThread(text, duration);
    }

    public void toastOnUIThread(String text) {
        toastOnUIThread(text, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThreadCenter(String text) {
        toastOnUIThread(text, Toast.LENGTH_SHORT, true);
    }

    public void toastOnUIThread(final String text, final int duration) {
        toastOnUIThread(text, duration, false);
    }

    /**
     * Runs on the UI thread and drops the toast if the activity is finishing by then. The toast
     * uses the context from AppContextHolder, and on versions after API 30 its view is replaced
     * with the account_toast layout holding the text. Errors are logged, not thrown.
     */
    public void toastOnUIThread(final String text, final int duration, boolean isAtCenter) {
        runOnUiThread(() -> {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        Toast toast = Toast.makeText(app.AppContextHolder.context, text, duration);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            View view = LayoutInflater.from(BaseAccountSdkActivity.this).inflate(R.layout.account_toast, null, false);
                            TextView textView = view.findViewById(R.id.message);
                            textView.setText(text);
                            toast.setView(view);
                        }
                        if (isAtCenter) {
                            toast.setGravity(Gravity.CENTER, 0, 0);
                        }
                        toast.show();
                    } catch (Throwable e) {
                        AccountSdkLog.e(e.toString(), e);
                    }
                }
        );
    }

    /**
     * @param colorAttr corlor attr, @{@link R.styleable}/cosmos_colors_set
     * @param defaultValue color int
     * @return color int
     */
    public int getCosmosColor(int colorAttr, int defaultValue) {
        // The array is loaded once and reused; if the activity is finishing, it is recycled right
        // after the read and the value is still returned, so a later call loads it again.
        if (cosmosColorSet == null) {
            cosmosColorSet = obtainStyledAttributes(R.styleable.cosmos_colors_set);
        }
        int value = cosmosColorSet.getColor(colorAttr, defaultValue);
        if (isFinishing()) {
            cosmosColorSet.recycle();
            cosmosColorSet = null;
        }
        return value;
    }
}
