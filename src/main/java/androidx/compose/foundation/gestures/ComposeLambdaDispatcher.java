/*
 * Two-argument Kotlin function whose body depends on kind. Kinds 0 to 3 take a SaverScope and a
 * value to save. Kinds 4 and 5 are composable bodies taking a Composer and the changed-flags int.
 * Any other kind merges one element into a coroutine context, in the (context, element) -> context
 * shape CoroutineContext.fold expects. Each body casts its arguments to the types for its kind, so
 * a mismatch throws ClassCastException.
 */
package androidx.compose.foundation.gestures;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.LineHeightStyle;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.business.creation.CreationLibraryScreensKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CopyableThreadContextElement;

// Holds several lambda bodies; kind selects which one runs.
public final class ComposeLambdaDispatcher implements Function2 {
  public final int kind;

  public ComposeLambdaDispatcher(int i) {
    this.kind = i;
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        return ((AnchoredDraggableState.Companion) null)
            .a((SaverScope) obj, (AnchoredDraggableState) obj2);
      case 1:
        return ((LazyListState.Companion) null).c((SaverScope) obj, (LazyListState) obj2);
      case 2:
        return SelectionRegistrarImpl.d((SaverScope) obj, (SelectionRegistrarImpl) obj2);
      case 3:
        return SaversKt.R((SaverScope) obj, (LineHeightStyle.Trim) obj2);
      case 4:
        {
          Composer composer = (Composer) obj;
          // Unboxing obj2 throws NullPointerException if the caller passed null for the flags.
          int intValue = (Integer) obj2;
          // The first argument is false only when the low two bits equal 2. For example, intValue
          // 2 gives (false, 0), letting the composer skip to the group end; intValue 3 gives
          // (true, 1), and the body runs.
          if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            composer.skipToGroupEnd();
          } else {
            // Both trace calls are guarded by isTraceInProgress, so no tracing work happens when
            // tracing is off; the key and label only identify this lambda in the trace.
            if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventStart(
                  2127775625,
                  intValue,
                  -1,
                  "com.renvozo.belrovio.business.creation.ComposableSingletons$CreationLibraryScreensKt.lambda$2127775625.<anonymous> (CreationLibraryScreens.kt:189)");
            }
            // The body is a single composable call that takes the same composer; skipping above
            // also skips this call and everything it emits.
            CreationLibraryScreensKt.generationHistoryLoading(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventEnd();
            }
          }
          return Unit.INSTANCE;
        }
      case 5:
        {
          Composer composer = (Composer) obj;
          int intValue = (Integer) obj2;
          // Same skip test as kind 4: a flags value whose low two bits are 2 lets the composer
          // skip this group.
          if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            composer.skipToGroupEnd();
          } else {
            if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventStart(
                  -1325162924,
                  intValue,
                  -1,
                  "com.renvozo.belrovio.foundation.debug.panel.ComposableSingletons$H5DebugActivityKt.lambda$-1325162924.<anonymous> (H5DebugActivity.kt:246)");
            }
            // Only the text comes from a lookup: the string resource is read through the composer.
            // Every other Text argument is passed as a null, zero or false placeholder, together
            // with the trailing int mask.
            TextKt.Text_Nvy7gAk(
                StringResources_androidKt.stringResource(
                    R.string.debug_h5_clear_title, composer, 0),
                null,
                0L,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                262142);
            if (ComposerKt.isTraceInProgress()) {
              ComposerKt.traceEventEnd();
            }
          }
          return Unit.INSTANCE;
        }
      default:
        {
          // context is the accumulated result so far, and element is the next entry to merge into
          // it.
          CoroutineContext context = (CoroutineContext) obj;
          CoroutineContext.Element element = (CoroutineContext.Element) obj2;
          // A CopyableThreadContextElement is replaced by its copyForChild result, so the merged
          // context holds the child copy rather than the parent's instance; other elements are
          // added unchanged.
          if (element instanceof CopyableThreadContextElement) {
            element = ((CopyableThreadContextElement) element).copyForChild();
          }
          // plus replaces any element with the same key already in context, so the element merged
          // here wins.
          return context.plus(element);
        }
    }
  }
}
