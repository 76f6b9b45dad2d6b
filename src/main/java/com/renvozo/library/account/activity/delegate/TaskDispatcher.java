package com.renvozo.library.account.activity.delegate;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.belrovio.business.main.GenerationHistory;
import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.profile.model.SelfProfileTab;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument callback that runs one of several actions, chosen by {@code kind}. Kinds 1 (a
 * `SharedPreferences.openSharedPreferences` that no class has) and 3 (the coordinator's navigator,
 * which is internal to its Kotlin class) are left out; nothing builds them.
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
        throw new NoWhenBranchMatchedException();
      case 2: {
        Function1 callback = (Function1) first;
        NavigationController controller = (NavigationController) second;
        // Hands callback the step that opens generation history.
        callback.invoke((Function0<Unit>) () -> {
          controller.navigate(GenerationHistory.INSTANCE);
          return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
      }
      case 3:
        throw new NoWhenBranchMatchedException();
      default: {
        ((Function1) first).invoke((SelfProfileTab) second);
        return Unit.INSTANCE;
      }
    }
  }
}
