/*
 * Zero-argument Kotlin function that returns one of six values by kind. Kinds 0 to 2 return
 * results from drag-gesture, selection-behavior and retained-values helpers. Kind 3 returns an
 * object serializer for MyCreations, kind 4 a case-insensitive offset formatter, and any other
 * kind NullElementSerializer's descriptor. Kinds 3 and 4 build a new object on every call.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistryKt;

import com.renvozo.belrovio.business.main.MyCreations;

import kotlin.jvm.functions.Function0;

import java.lang.annotation.Annotation;
import java.time.format.DateTimeFormatterBuilder;

import json.NullElementSerializer;

import kotlinx.serialization.internal.ObjectSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class ConfigSupplier implements Function0 {
  public final int kind;

  public ConfigSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.d();
      case 1:
        return PlatformSelectionBehaviors_androidKt.a();
      case 2:
        return RetainedValuesStoreRegistryKt.a();
      case 3:
        return new ObjectSerializer<>(
            "com.renvozo.belrovio.business.main.MyCreations", MyCreations.INSTANCE, new Annotation[0]);
      case 4:
        // A zero offset formats as Z and +05:30 as +0530, because minutes and seconds are printed
        // only when non-zero; parseCaseInsensitive also lets a lowercase z parse.
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHmmss", "Z").toFormatter();
      default:
        return NullElementSerializer.descriptor;
    }
  }
}
