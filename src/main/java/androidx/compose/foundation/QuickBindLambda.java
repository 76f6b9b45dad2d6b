/*
 * One-argument Kotlin function whose body depends on which constructor built it. The tooltip
 * constructor sets kind 0 and keeps a text, a coroutine scope and tooltip state; invoke hands
 * these to BasicTooltipKt with the SemanticsPropertyReceiver it is called with. The quick-bind
 * constructor sets kind 1 and keeps a dialog fragment, an activity and a string; invoke passes
 * them with the received BaseToken to handleQuickBindToken.
 */
package androidx.compose.foundation;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.library.account.quicklogin.BaseToken;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Holds two lambda bodies; kind selects which one runs.
public final class QuickBindLambda implements Function1 {
  public QuickBindLambda(String str, CoroutineScope scope, BasicTooltipState basicTooltipState) {
    this.kind = 0;
    this.text = str;
    this.first = scope;
    this.second = basicTooltipState;
  }

  @Override
  public Object invoke(final Object o) {
    // The two constructors only ever set kind to 0 or 1, so every non-zero kind here is the
    // quick-bind path.
    switch (this.kind) {
      case 0:
        return BasicTooltipKt.c(
            this.text,
            (CoroutineScope) this.first,
            (BasicTooltipState) this.second,
            (SemanticsPropertyReceiver) o);
      default:
        return QuickBindDialogFragment.handleQuickBindToken(
            (QuickBindDialogFragment) this.first,
            (BaseAccountSdkActivity) this.second,
            this.text,
            (BaseToken) o);
    }
  }
  public final int kind;
  /**
   * first and second are typed Object because their real types differ by kind; invoke casts them
   * back, so they must have been stored by the matching constructor.
   */
  public final Object first;
  public final Object second;
  public final String text;
  public QuickBindLambda(
      QuickBindDialogFragment quickBindDialogFragment,
      BaseAccountSdkActivity baseAccountSdkActivity,
      String str) {
    this.kind = 1;
    this.first = quickBindDialogFragment;
    this.second = baseAccountSdkActivity;
    this.text = str;
  }
}
