/*
 * Zero-argument Kotlin function that returns one of seven results by kind. Kind 1 never returns:
 * it throws IllegalStateException with its message. The other kinds return a drag-gesture helper
 * result, a MessageRoot object serializer, the NewTheme bottom-navigation tokens, a WebDisplayMode
 * serializer, or an offset-id formatter. Any kind outside 0 to 5 returns
 * PrimitiveElementSerializer's descriptor.
 */
package androidx.compose.foundation.gestures;

import com.renvozo.belrovio.business.main.MessageRoot;
import com.renvozo.belrovio.foundation.style.NewTheme;
import com.renvozo.belrovio.foundation.web.WebDisplayMode;

import kotlin.jvm.functions.Function0;

import java.lang.annotation.Annotation;
import java.time.format.DateTimeFormatterBuilder;

import json.PrimitiveElementSerializer;

import kotlinx.serialization.internal.ObjectSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class ConstantSupplier implements Function0 {
  public final int kind;

  public ConstantSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.l();
      case 1:
        // Any caller that invokes a function built with kind 1 gets this exception instead of a
        // value, so it must not be invoked on a normal path.
        throw new IllegalStateException(
            "Unexpected access to LocalNavAnimatedContentScope. You should only access LocalNavAnimatedContentScope inside a NavEntry passed to NavDisplay. AnimatedContentScope in OverlayScenes are no-op.");
      case 2:
        return new ObjectSerializer<>(
            "com.renvozo.belrovio.business.main.MessageRoot", MessageRoot.INSTANCE, new Annotation[0]);
      case 3:
        return NewTheme.bottomNavigationTokens;
      case 4:
        return WebDisplayMode.buildSerializer();
      case 5:
        // appendOffsetId prints an offset like +05:30 with a colon and a zero offset as Z;
        // parseCaseInsensitive also lets a lowercase z parse.
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffsetId().toFormatter();
      default:
        return PrimitiveElementSerializer.descriptor;
    }
  }
}
