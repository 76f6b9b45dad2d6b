/*
 * Defers a call to SelectionAdjustmentKt.b: the selectable info, start and end offsets, layout and
 * a lazy value are captured at construction and forwarded only when invoke runs, so the work
 * happens on demand and can repeat per call.
 */
package androidx.compose.foundation.text.selection;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

public final class SelectionAdjustmentAction implements Function0 {

    public final SelectableInfo info;
    public final int start;
    public final int end;
    public final SelectionLayout layout;
    /**
     * Typed as Object but always a Lazy, because the only constructor takes a Lazy; invoke casts
     * it back before use.
     */
    public final Object extra;

    public SelectionAdjustmentAction(
            SelectableInfo info,
            int start,
            int end,
            SelectionLayout layout,
            Lazy extra) {
        this.info = info;
        this.start = start;
        this.end = end;
        this.layout = layout;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        SelectionLayout layout = this.layout;
        Object extra = this.extra;
        return SelectionAdjustmentKt.b(
                info, start, end, layout, (Lazy) extra);
    }
}
