/*
 * Forwards a click to a back handler (type 0) or an email-code request handler (type 1), or closes
 * an add-on retention dialog for any other type. The target is cast on click, so a class mismatch
 * throws at that point.
 */
package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity;
import com.renvozo.library.mtsubxml.widget.AddOnRetentionDialog;

public final class LoginClickListener implements View.OnClickListener {
   public final int type;
   public final Object target;

   public LoginClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            SwitchAccountActivity.onBackClick((SwitchAccountActivity) this.target, view);
            return;
         case 1:
            AccountSdkLoginEmailCodeActivity.onGetCodeClick((AccountSdkLoginEmailCodeActivity) this.target, view);
            return;
         default:
            ((AddOnRetentionDialog) this.target).close();
            return;
      }
   }
}
