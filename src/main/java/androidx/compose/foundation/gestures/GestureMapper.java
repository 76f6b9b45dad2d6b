/*
 * One-argument Kotlin function that keeps a Function0 source and passes it, with the argument, to
 * one of two helpers. Kind 0 treats the argument as a PointerInputChange for
 * DragGestureDetectorKt. Any other kind treats it as a Density for
 * TextFieldSelectionManager_androidKt.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

// Holds two lambda bodies over one source; kind selects which one runs.
public final class GestureMapper implements Function1 {
  public final int kind;
  public final Function0 source;

  public GestureMapper(int i, Function0 source) {
    this.kind = i;
    // source is passed on as the Function0 itself, not its value, so it is not called here.
    this.source = source;
  }

  @Override
  public Object invoke(Object obj) {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.i(source, (PointerInputChange) obj);
      default:
        return TextFieldSelectionManager_androidKt.d(source, (Density) obj);
    }
  }
}
