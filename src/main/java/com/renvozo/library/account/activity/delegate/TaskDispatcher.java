package com.renvozo.library.account.activity.delegate;

import android.content.Context;

import androidx.compose.foundation.pager.z_2;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.SharedPreferences;
import com.renvozo.belrovio.business.creation.CreationSavedSourcePage;
import com.renvozo.belrovio.business.main.CreationSaved;
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator;
import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.profile.model.SelfProfileTab;
import com.renvozo.belrovio.foundation.routing.Route;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback that runs one of several actions, chosen by {@code kind}.
 */
public final class TaskDispatcher implements Function0 {
  /**
   * Selects the action run by invoke, and any value other than 0 to 3 takes the default branch.
   */
  public final int kind;

  public final Object first;

  public final Object second;

  public TaskDispatcher(int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public final Object invoke() {
    // first and second must have the types cast for the given kind, or invoke throws
    // ClassCastException.
    switch (kind) {
      case 0:
        return PlatformLoginDelegate.invokeClickLogin((PlatformLoginDelegate) first, (AccountSdkPlatform) second);
      case 1:
        return SharedPreferences.openSharedPreferences((Context) first, (String) second);
      case 2: {
        Function1 callback = (Function1) first;
        NavigationController controller = (NavigationController) second;
        callback.invoke(new z_2(controller, 8));
        return Unit.INSTANCE;
      }
      case 3: {
        AppRouteCoordinator coordinator = (AppRouteCoordinator) first;
        // For kind 3 the route must be a Route.CanvasEditor.
        Route route = (Route) second;
        coordinator.navigator.navigate(new CreationSaved(((Route.CanvasEditor) route).creationId,
            CreationSavedSourcePage.CANVAS_EDITOR.getValue()));
        return Unit.INSTANCE;
      }
      default: {
        ((Function1) first).invoke((SelfProfileTab) second);
        return Unit.INSTANCE;
      }
    }
  }
}
