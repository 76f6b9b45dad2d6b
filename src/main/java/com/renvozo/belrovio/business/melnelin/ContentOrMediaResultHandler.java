/*
 * Serves two unrelated callbacks, chosen by mode. In mode 0 it is a composable body: it lays out a
 * padded column holding a bold title line, a 14 dp spacer and the caller's content, or skips the
 * group when the runtime decides nothing needs to run. In any other mode it takes two Intents. A
 * non-null first Intent has its output URI recorded on the protocol and is then handed to an
 * ActivityResultFragment added to the activity. Otherwise a non-null second Intent goes straight
 * to the protocol's onResult.
 */
package com.renvozo.belrovio.business.melnelin;

import android.content.Intent;
import android.net.Uri;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;

import com.renvozo.webview.fragment.ActivityResultFragment;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContentOrMediaResultHandler implements Function2 {

  // 0: white section with a title and content; otherwise: media chooser result handling
  public final int mode;

  /**
   * Title String in mode 0 and ChooseMediaProtocol in other modes. invoke casts it without a
   * check, so a wrong type fails there with ClassCastException.
   */
  public final Object first;

  /**
   * Content composable (Function2) in mode 0 and FragmentActivity in other modes. It must match
   * the mode in the same way as first.
   */
  public final Object second;

  public ContentOrMediaResultHandler(int mode, Object first, Object second) {

    this.mode = mode;

    this.first = first;

    this.second = second;
  }

  @Override

  public final Object invoke(Object input, Object extra) {

    switch (this.mode) {

      case 0:

        String title = (String) this.first;

        Function2 content = (Function2) this.second;

        Composer composer = (Composer) input;

        int intValue = ((Integer) extra).intValue();

        // Both arguments come from the low two bits of the flags. Flags of 2 give (2 & 3) == 2, so
        // the first argument is false and bit 0 is 0. Flags of 3 give true and 1.
        if (!composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {

          // Skipping keeps the previously emitted column as it is instead of rebuilding it.
          composer.skipToGroupEnd();

        } else {

          if (ComposerKt.isTraceInProgress()) {

            ComposerKt.traceEventStart(755472329, intValue, -1, "com.renvozo.belrovio.business.melnelin.WhiteSection.<anonymous> (MelneLinScreen.kt:1532)");

          }

          Modifier padding = ui.compose.JavaCompose.paddingDp(Modifier.Companion, 18f, 16f);

          MeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0);

          // Long.hashCode folds the long key hash to an int by XOR-ing its high and low halves,
          // and the node update below uses that int.
          int hashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0));

          CompositionLocalMap currentCompositionLocalMap = composer.getCurrentCompositionLocalMap();

          Modifier materialized = ComposedModifierKt.materializeModifier(composer, padding);

          ComposeUiNode.Companion companion = ComposeUiNode.Companion;

          Function0<ComposeUiNode> constructor = companion.getConstructor();

          // A missing applier is reported before any node is started.
          if (composer.getApplier() == null) {

            ComposablesKt.invalidApplier();

          }

          // The endNode call after the children closes this node. The two calls must stay paired,
          // or the group structure the composer tracks goes out of step.
          composer.startReusableNode();

          // On first insertion a new layout node is built from the constructor. On recomposition
          // the existing node is reused.
          if (composer.getInserting()) {

            composer.createNode(constructor);

          } else {

            composer.useNode();

          }

          // This must run after the node is created or reused and before the children emit. That
          // way the measure policy, locals, key hash and modifier apply to this column.
          ui.compose.LayoutNodes.updateLayoutNode(composer, columnMeasurePolicy, currentCompositionLocalMap, hashCode, materialized);

          ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;

          // The children emit in order: the title, a 14 dp spacer, then the caller's content, all
          // inside the column node.
          ui.compose.JavaCompose.TextLine(title, androidx.compose.ui.graphics.ColorKt.UnspecifiedColor, 20f, FontWeight.Companion.getExtraBold(), 23f, composer, 0);

          SpacerKt.Spacer(ui.compose.JavaCompose.heightDp(Modifier.Companion, 14f), composer, 6);

          // The content is invoked with changed flags of 0.
          content.invoke(composer, 0);

          composer.endNode();

          // The trace end is matched to the start above and is likewise emitted only while
          // tracing.
          if (ComposerKt.isTraceInProgress()) {

            ComposerKt.traceEventEnd();

          }

        }

        return kotlin.Unit.INSTANCE;

      default:

        ChooseMediaProtocol chooseMediaProtocol = (ChooseMediaProtocol) this.first;

        androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) this.second;

        Intent intent = (Intent) input;

        Intent resultIntent = (Intent) extra;

        // A launch request: the protocol first records the URI from the "output" extra, which is
        // null if that extra is absent. Then the fragment is created with the intent and protocol
        // and attached to the activity.
        if (intent != null) {
          chooseMediaProtocol.setPendingUri((Uri) intent.getParcelableExtra("output"));

          new ActivityResultFragment(intent, chooseMediaProtocol).addToActivity(activity);
        } else {
          // With no launch intent, a non-null result intent is forwarded with -1, the value of
          // Activity.RESULT_OK. If both are null, nothing happens.
          if (resultIntent != null) {
            chooseMediaProtocol.onResult(resultIntent, -1);
          }
        }

        return kotlin.Unit.INSTANCE;
    }
  }
}
