/*
 * Adapts a two-argument function to java.util.Comparator. Each compare calls the function and
 * unboxes the Number it returns to an int.
 */
package com.renvozo.belrovio.business.profile.sidebar;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {

    public final androidx.compose.foundation.draganddrop.d_2 comparison;

    public FunctionComparator(androidx.compose.foundation.draganddrop.d_2 comparison) {
        this.comparison = comparison;
    }

    @Override
    public final int compare(Object a, Object b) {
        // A result that is not a Number throws ClassCastException.
        return ((Number) this.comparison.invoke(a, b)).intValue();
    }
}
