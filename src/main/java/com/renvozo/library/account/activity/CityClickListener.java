/*
 * Routes a click by type. Type 0 passes the switch-account activity and a TextView to its edit
 * handler, and every other type treats owner as a city and extra as the choose-city fragment.
 */
package com.renvozo.library.account.activity;

import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;

public final class CityClickListener implements View.OnClickListener {
   public final int type;
   public final Object owner;
   public final Object extra;

   /**
    * Unlike the sibling listeners, type comes first here, followed by the two objects that onClick
    * casts.
    */
   public CityClickListener(int type, Object owner, Object extra) {
      this.type = type;
      this.owner = owner;
      this.extra = extra;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            SwitchAccountActivity.onEditClick((SwitchAccountActivity) this.owner, (TextView) this.extra, view);
            return;
         default:
            AccountSdkChooseCityFragment.AddressAdapter.onCityClick((AccountSdkPlace.City) this.owner, (AccountSdkChooseCityFragment) this.extra, view);
            return;
      }
   }
}
