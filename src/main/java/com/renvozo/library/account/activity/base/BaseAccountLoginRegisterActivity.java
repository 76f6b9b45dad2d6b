/*
 * Base class for login and register screens. onCreate pushes the screen onto the shared activity
 * stack and observes account events. Each event closes this screen unless this screen raised it,
 * so finishing one flow closes the other screens still open. onDestroy removes the observer and
 * pops the screen. When the last non-bind screen goes, it can post a finish event. A fragment
 * stack is also kept for subclasses.
 */
package com.renvozo.library.account.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Stack;

public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {
   /**
    * Created lazily by push. Until then it stays null, and the getters treat null as empty.
    */
   private Stack<Fragment> fragments;
   /**
    * Registered with observeForever in onCreate, which is not tied to the lifecycle, so the
    * removal in onDestroy is what stops callbacks after this screen is gone.
    */
   private final AccountEventListener accountEventListener = new AccountEventListener() {
      @Override
      public void accountBindExit(boolean isExit, AccountSdkExitBindPhoneEvent accountSdkExitBindPhoneEvent, AccountSdkSkipBindPhoneEvent accountSdkSkipBindPhoneEvent) {
         super.accountBindExit(isExit, accountSdkExitBindPhoneEvent, accountSdkSkipBindPhoneEvent);
         // Only a skip event closes screens here: every screen except the one that skipped binding
         // finishes.
         if (accountSdkSkipBindPhoneEvent != null && accountSdkSkipBindPhoneEvent.getCurrentActivity() != BaseAccountLoginRegisterActivity.this) {
            BaseAccountLoginRegisterActivity.this.finish();
         }
      }

      @Override
      public void loginOther(AccountSdkLoginOtherEvent accountSdkLoginOtherEvent) {
         super.loginOther(accountSdkLoginOtherEvent);
         // Example: an event that just left bind phone, on a screen with tag -1, leaves that
         // screen open. With tag 11 the screen finishes, unless it raised the event or is a
         // SwitchAccountActivity.
         if (!accountSdkLoginOtherEvent.getJustExitBindPhone() || BaseAccountLoginRegisterActivity.this.pageTag() == 11) {
            if (accountSdkLoginOtherEvent.getActivity() != BaseAccountLoginRegisterActivity.this && !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
               BaseAccountLoginRegisterActivity.this.finish();
            }
         }
      }

      @Override
      public void loginSuccess(AccountSdkLoginSuccessEvent accountSdkLoginSuccessEvent) {
         super.loginSuccess(accountSdkLoginSuccessEvent);
         BaseAccountLoginRegisterActivity.this.forceCloseKeyboard();
         if (accountSdkLoginSuccessEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
            BaseAccountLoginRegisterActivity.this.finish();
         }
      }

      @Override
      public void onSameAccountLogin(boolean forceFinish) {
         super.onSameAccountLogin(forceFinish);
         BaseAccountLoginRegisterActivity.this.forceCloseKeyboard();
         // A SwitchAccountActivity stays open unless forceFinish is set, while every other screen
         // finishes.
         if (forceFinish || !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
            BaseAccountLoginRegisterActivity.this.finish();
         }
      }

      @Override
      public void registerSuccess(AccountSdkRegisterEvent accountSdkRegisterEvent) {
         super.registerSuccess(accountSdkRegisterEvent);
         BaseAccountLoginRegisterActivity.this.forceCloseKeyboard();
         if (accountSdkRegisterEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
            BaseAccountLoginRegisterActivity.this.finish();
         }
      }

      @Override
      public void switchAccountSuccess(MTSwitchAccountEvent switchAccountEvent) {
         super.switchAccountSuccess(switchAccountEvent);
         // Here the screen finishes before the keyboard is closed, which is the reverse of the
         // other handlers.
         if (switchAccountEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
            BaseAccountLoginRegisterActivity.this.finish();
         }
         BaseAccountLoginRegisterActivity.this.forceCloseKeyboard();
      }

      @Override
      public String toString() {
         return BaseAccountLoginRegisterActivity.this.toString();
      }
   };

   /**
    * Subclasses override this. The default of -1 means onDestroy posts no finish event.
    */
   public int exitPage() {
      return -1;
   }

   public int getFragmentCount() {
      Stack<Fragment> stack = this.fragments;
      if (stack != null) {
         return stack.size();
      }
      return 0;
   }

   public Fragment getTop() {
      Stack<Fragment> stack = this.fragments;
      if (stack != null && !stack.isEmpty()) {
         return this.fragments.peek();
      }
      return null;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent intent) {
      super.onActivityResult(requestCode, resultCode, intent);
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      AccountActivityStackManager.push(this);
      MTAccount.subscribe().observeForever(this.accountEventListener);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      MTAccount.subscribe().removeObserver(this.accountEventListener);
      // Counted before this screen is popped below. For example, a total of 3 with 2 screens
      // tagged 11 gives 1, which means this is the last screen not tagged 11.
      int activityCount = AccountActivityStackManager.getActivityCount(this) - AccountActivityStackManager.getActivityCount(this, 11);
      if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
         AccountSdkLog.d("check post AccountSdkActivityFinishEvent , total = " + AccountActivityStackManager.getActivityCount(this) + " , bind = " + AccountActivityStackManager.getActivityCount(this, 11));
      }
      if (activityCount == 1) {
         AccountAnalytics.INSTANCE.setLoginScene((String) null);
         if (exitPage() != -1) {
            // The same event goes to both the account live data, with code 5, and the default
            // EventBus, carrying the exit page and this class's simple name.
            AccountSdkActivityFinishEvent accountSdkActivityFinishEvent = new AccountSdkActivityFinishEvent(exitPage(), getClass().getSimpleName());
            MTAccount.subscribe().setValue(new AccountLiveEvent(5, accountSdkActivityFinishEvent));
            org.greenrobot.eventbus.EventBus.getDefault().post(accountSdkActivityFinishEvent);
         }
      }
      // Popped only after counting, so the count above still includes this screen.
      AccountActivityStackManager.pop(this);
      Stack<Fragment> stack = this.fragments;
      if (stack != null) {
         stack.clear();
      }
   }

   /**
    * Tag 11 is counted separately as bind in onDestroy and changes the rule in loginOther.
    */
   public int pageTag() {
      return -1;
   }

   /**
    * Returns null, rather than throwing, when nothing has been pushed.
    */
   public Fragment pop() {
      Stack<Fragment> stack = this.fragments;
      if (stack != null && !stack.isEmpty()) {
         return this.fragments.pop();
      }
      return null;
   }

   /**
    * A null fragment is ignored, and a fragment that is already present (compared with equals) is
    * not pushed again, so each one appears at most once.
    */
   public void push(Fragment fragment) {
      if (fragment != null) {
         if (this.fragments == null) {
            this.fragments = new Stack<>();
         }
         if (!this.fragments.contains(fragment)) {
            this.fragments.push(fragment);
         }
      }
   }
}
