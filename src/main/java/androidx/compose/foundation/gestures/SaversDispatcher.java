/*
 * Two-argument saver function whose body depends on kind. Every body takes a SaverScope and one
 * value to save: AnchoredDraggableState for kind 0, TextIndent for kind 1, and
 * LineHeightStyle.Mode for any other kind.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.LineHeightStyle;
import androidx.compose.ui.text.style.TextIndent;

import kotlin.jvm.functions.Function2;

// Holds several saver lambda bodies; kind selects which one runs.
public final class SaversDispatcher implements Function2 {
  public final int kind;

  public SaversDispatcher(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    int i = this.kind;
    // The scope is cast once before the switch, so a first argument that is not a SaverScope
    // throws ClassCastException whatever the kind.
    SaverScope saverScope = (SaverScope) obj;
    switch (i) {
      case 0:
        return ((AnchoredDraggableState.Companion) null).b(
            saverScope, (AnchoredDraggableState) obj2);
      case 1:
        return (SaversKt.e(saverScope, (TextIndent) obj2));
      default:
        return SaversKt.V(
            saverScope, (LineHeightStyle.Mode) obj2);
    }
  }
}
