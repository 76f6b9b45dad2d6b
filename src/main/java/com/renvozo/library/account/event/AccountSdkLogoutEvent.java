/*
 * Describes a logout and what to do once it finishes. logoutComplete either opens an SMS login
 * screen prefilled with the stored phone extra, restarts login when the activity stack allows it,
 * or does nothing. The two constructors fill different fields. Which path runs therefore depends
 * on how the event was built and on whether setActivity was called.
 */
package com.renvozo.library.account.event;

import android.app.Activity;
import android.content.Context;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.LoginSession;

import java.lang.ref.WeakReference;

public class AccountSdkLogoutEvent {
    public static final int ACTION_GO_TO_SMS_LOGIN = 1;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_RE_LOGIN = 2;
    private AccountSdkPhoneExtra accountSdkPhoneExtra;
    private int action;
    private SceneType sceneType;
    private WeakReference<Activity> mWeakReferenceActivity;

    /**
     * Leaves action at ACTION_NONE, so logoutComplete() does nothing for events built this way.
     */
    public AccountSdkLogoutEvent(Activity activity) {
        this.mWeakReferenceActivity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        WeakReference<Activity> weakReference = this.mWeakReferenceActivity;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public void logoutComplete(Context context) {
        Activity activity;
        if (ACTION_GO_TO_SMS_LOGIN == this.action) {
            // Only FULL_SCREEN opens the SMS activity directly. Any other scene type, null
            // included, goes to the half-screen screen activity, started with code 4.
            if (SceneType.FULL_SCREEN == this.sceneType) {
                LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                loginSession.setPhoneExtra(this.accountSdkPhoneExtra);
                AccountSdkLoginSmsActivity.start(context, loginSession);
                return;
            }
            LoginSession halfScreenSession = new LoginSession(new LoginBuilder(UI.HALF_SCREEN));
            halfScreenSession.setPhoneExtra(this.accountSdkPhoneExtra);
            AccountSdkLoginScreenActivity.start(context, halfScreenSession, 4);
            return;
        }
        if (ACTION_RE_LOGIN == this.action) {
            WeakReference<Activity> weakReference = this.mWeakReferenceActivity;
            if (weakReference != null) {
                activity = weakReference.get();
            } else {
                activity = null;
            }
            // Login restarts only when the count with argument 11 equals the total count. For
            // example, 2 minus 2 gives 0 and login starts. A collected or never-set activity skips
            // this step.
            if (activity != null && AccountActivityStackManager.getActivityCount(activity) - AccountActivityStackManager.getActivityCount(activity, 11) == 0) {
                AccountSdkLoginRouter.login(context, new LoginBuilder());
            }
        }
    }

    public void setActivity(Activity activity) {
        this.mWeakReferenceActivity = new WeakReference<>(activity);
    }

    /**
     * This constructor sets no activity reference, so getActivity() returns null and
     * ACTION_RE_LOGIN does nothing until setActivity() is called.
     */
    public AccountSdkLogoutEvent(int action, SceneType sceneType, AccountSdkPhoneExtra accountSdkPhoneExtra) {
        this.action = action;
        this.sceneType = sceneType;
        this.accountSdkPhoneExtra = accountSdkPhoneExtra;
    }
}
