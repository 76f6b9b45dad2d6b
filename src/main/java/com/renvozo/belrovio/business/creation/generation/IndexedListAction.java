/*
 * Binds a two-argument function to a list and an index, and calls it with both when invoked with
 * no arguments.
 */
package com.renvozo.belrovio.business.creation.generation;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class IndexedListAction implements Function0 {
    public final Function2 $onCopy;
    public final int $onSelect;
    public final ArrayList $onSave;

    public IndexedListAction(Function2 function, ArrayList list, int index) {
        this.$onCopy = function;
        this.$onSave = list;
        this.$onSelect = index;
    }

    @Override
    public final Object invoke() {
        // The int is boxed to Integer for Function2.invoke, and the function's own result is
        // dropped in favour of Unit.
        this.$onCopy.invoke(this.$onSave, this.$onSelect);
        return Unit.INSTANCE;
    }
}
