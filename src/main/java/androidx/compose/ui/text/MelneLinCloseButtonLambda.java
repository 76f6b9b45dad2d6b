package androidx.compose.ui.text;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import ui.compose.JavaCompose;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

/* Two-argument lambda whose behaviour is selected by the id in field a. */
public final class MelneLinCloseButtonLambda implements Function2 {
    /**
     * 1 draws the close button, and any other value but 0 counts thread context elements during a
     * fold. 0 was the library's own TextUnitType saver, which the real artifact holds.
     */
    public final int a;

    public MelneLinCloseButtonLambda(int id) {
        a = id;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int i = this.a;
        switch (i) {
            case 0:
                throw new kotlin.NoWhenBranchMatchedException();
            case 1: {
                Composer composer = (Composer) first;
                int intValue = (Integer) second;
                // Low two bits equal to 2 ask the composer with false, otherwise true, with bit 0
                // passed on. If it declines, the group is skipped and nothing is drawn.
                if ((intValue & 3) == 2 ? !composer.shouldExecute(false, intValue & 1) : !composer.shouldExecute(true, intValue & 1)) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1585731064, intValue, -1, "com.renvozo.belrovio.business.melnelin.ComposableSingletons$MelneLinScreenKt.lambda$-1585731064.<anonymous> (MelneLinScreen.kt:2027)");
                }
                JavaCompose.WarehouseCloseButton(composer, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
                return Unit.INSTANCE;
            }
            // Elements that are not thread context elements leave the accumulator unchanged. For
            // one that is: an Integer 0 yields the element itself, Integer 3 yields 4, and any
            // non-Integer accumulator counts as 1 and yields 2.
            default: {
                // Counts thread context elements while folding a coroutine context.
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                Object result = first;
                if (element instanceof ThreadContextElement) {
                    Integer count;
                    if (first instanceof Integer) {
                        count = (Integer) first;
                    } else {
                        count = null;
                    }
                    int countValue;
                    if (count != null) {
                        countValue = count;
                    } else {
                        countValue = 1;
                    }
                    if (countValue == 0) {
                        result = element;
                    } else {
                        result = countValue + 1;
                    }
                }
                return result;
            }
        }
    }
}
