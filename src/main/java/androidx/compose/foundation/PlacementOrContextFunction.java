/*
 * One-argument Kotlin function whose body depends on kind. Kind 0 passes the argument on as a
 * Placeable.PlacementScope, and any other kind passes it on as a Context.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

// Holds two lambda bodies; kind selects which one runs.
public final class PlacementOrContextFunction implements Function1 {
  public final int kind;

  public PlacementOrContextFunction(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke(Object obj) {
    // The argument must match the type this kind casts to, or invoke throws ClassCastException.
    switch (this.kind) {
      case 0:
        return ImageKt$Image$1$1.a((Placeable.PlacementScope) obj);
      default:
        return AndroidExternalSurface_androidKt.c((Context) obj);
    }
  }
}
