package androidx.compose.foundation.gestures;

import androidx.compose.foundation.content.ReceiveContentNode;
import androidx.compose.foundation.layout.FlowLayoutOverflowState;
import androidx.compose.foundation.layout.FlowRowOverflow;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.layout.LayoutCoordinates;

import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

// Holds several lambda bodies over one receiver; kind selects which one runs.
public final class ReceiverDispatcher implements Function1 {
  public final int kind;
  public final Object receiver;

  public ReceiverDispatcher(Object obj, int i) {
    this.kind = i;
    this.receiver = obj;
  }

  @Override
  public Object invoke(Object obj) {
    // receiver is cast according to kind: ScrollableNode for 0, Function3 for 1, the SMS
    // fragment for 2, and ReceiveContentNode otherwise.
    switch (this.kind) {
      case 0:
        return ScrollableNode.c((ScrollableNode) this.receiver, (LayoutCoordinates) obj);
      case 1:
        return ((FlowRowOverflow.Companion) null)
            .f((Function3) this.receiver, (FlowLayoutOverflowState) obj);
      case 2:
        // The argument must be the hint text as a String.
        return NewAccountSdkSmsVerifyFragment.showErrorHint(
            (NewAccountSdkSmsVerifyFragment) this.receiver, (String) obj);
      default:
        return ReceiveContentNode.a((ReceiveContentNode) this.receiver, (DragAndDropEvent) obj);
    }
  }
}
