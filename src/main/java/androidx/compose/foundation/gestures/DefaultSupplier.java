/*
 * Zero-argument Kotlin function that returns one of four results by kind. Kinds 0 to 2 return
 * results from drag-gesture, autofill-highlight and navigation-bar helpers. Every other kind
 * builds an ObjectSerializer for the ProfileSettings singleton.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.text.AutofillHighlightKt;
import androidx.compose.material3.NavigationBarKt;

import kotlin.jvm.functions.Function0;

import java.lang.annotation.Annotation;

import kotlinx.serialization.internal.ObjectSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class DefaultSupplier implements Function0 {
  public final int kind;

  public DefaultSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.a();
      case 1:
        return AutofillHighlightKt.a();
      case 2:
        return NavigationBarKt.j();
      // As the default, this also covers negative and out-of-range kinds, and it creates a new
      // serializer on each call.
      default:
        return new ObjectSerializer<>(
            "com.renvozo.belrovio.business.main.ProfileSettings",
            com.renvozo.belrovio.business.main.ProfileSettings.INSTANCE,
            new Annotation[0]);
    }
  }
}
