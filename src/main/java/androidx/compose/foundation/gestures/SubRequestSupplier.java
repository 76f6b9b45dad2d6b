/*
 * Zero-argument Kotlin function that returns one of seven results by kind. Kinds 0 to 2 return
 * helper results. Kind 3 logs one line and then returns Unit, and kind 4 returns plain Unit. Kind
 * 5 returns a +HHMM offset formatter, and any other kind returns ObjectElementSerializer's
 * descriptor.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.material3.internal.BasicEdgeToEdgeDialog_androidKt;

import com.renvozo.library.appcia.crash.memory.MtCropHprofManager;

import kotlin.jvm.functions.Function0;

import java.time.format.DateTimeFormatterBuilder;

import json.ObjectElementSerializer;

import kotlin.Unit;

import app.logging.MtssLog;

// Holds several lambda bodies; kind selects which one runs.
public final class SubRequestSupplier implements Function0 {
  public final int kind;

  public SubRequestSupplier(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke() {
    switch (this.kind) {
      case 0:
        return DragGestureDetectorKt.s();
      case 1:
        return BasicEdgeToEdgeDialog_androidKt.a();
      case 2:
        return MtCropHprofManager.getCropBasePath();
      case 3:
        // Kind 3 is the only body with a side effect: it writes an info log under this tag before
        // returning Unit.
        MtssLog.info("LanveBexApiHelper", "transferGIDRight->onSubRequestStart");
        return Unit.INSTANCE;
      case 4:
        return Unit.INSTANCE;
      case 5:
        // +HHMM always prints hours and minutes without a colon, so +05:30 formats as +0530 and a
        // zero offset prints the no-offset text +0000.
        return new DateTimeFormatterBuilder().parseCaseInsensitive().appendOffset("+HHMM", "+0000").toFormatter();
      default:
        return ObjectElementSerializer.descriptor;
    }
  }
}
