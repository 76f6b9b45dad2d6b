/*
 * Zero-argument Kotlin function that returns one of six results by kind. Kinds 0 to 2 return a
 * drag-gesture helper result, CPUStatsRecorder.queryClkTck's result and MtCropHprofManager's
 * resolved base path. Kind 3 returns a ConfigBrandDto list serializer and kind 4 Unit. Any other
 * kind returns ArrayElementSerializer's descriptor.
 */
package androidx.compose.foundation.gestures;

import com.renvozo.library.appcia.cpu.CPUStatsRecorder;
import com.renvozo.library.appcia.crash.memory.MtCropHprofManager;

import kotlin.jvm.functions.Function0;

import json.ArrayElementSerializer;

import kotlin.Unit;

import kotlinx.serialization.internal.ArrayListSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class CpuStatsSupplier implements Function0 {
  public final int kind;

  public CpuStatsSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.f();
      case 1:
        return CPUStatsRecorder.queryClkTck();
      case 2:
        return MtCropHprofManager.resolveBasePathDir();
      case 3:
        // A fresh ArrayListSerializer is built on every call with this kind; nothing is cached
        // here.
        return new ArrayListSerializer<>(com.renvozo.belrovio.business.dalrito.data.ConfigBrandDto.Serializer.INSTANCE);
      case 4:
        return Unit.INSTANCE;
      default:
        return ArrayElementSerializer.descriptor;
    }
  }
}
