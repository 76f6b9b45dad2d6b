/*
 * Zero-argument Kotlin function that returns one of six results by kind. Kinds 0 to 2 return
 * results from drag-gesture, pull-to-refresh and ViewModelLazy helpers. Kind 3 returns
 * MtMemoryProcessor.uploadLoopRecord's result and kind 4 a ProfileRoot object serializer. Any
 * other kind returns a logger.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.material3.pulltorefresh.PullToRefreshKt;
import androidx.lifecycle.ViewModelLazy;

import com.renvozo.library.appcia.memory.core.MtMemoryProcessor;
import com.renvozo.belrovio.business.main.ProfileRoot;
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelUtils;

import kotlin.jvm.functions.Function0;

import java.lang.annotation.Annotation;

import kotlinx.serialization.internal.ObjectSerializer;

// Holds several lambda bodies; kind selects which one runs.
public final class ModuleSupplier implements Function0 {
  public final int kind;

  public ModuleSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.h();
      case 1:
        return PullToRefreshKt.b();
      case 2:
        return ViewModelLazy.a();
      case 3:
        return MtMemoryProcessor.uploadLoopRecord();
      case 4:
        return new ObjectSerializer<>(
            "com.renvozo.belrovio.business.main.ProfileRoot", ProfileRoot.INSTANCE, new Annotation[0]);
      default:
        // DebugPanelUtils creates the logger with this fixed tag on every call; no instance is
        // cached here.
        return DebugPanelUtils.createLogger("io.ktor.client.plugins.SaveBody");
    }
  }
}
