/*
 * Adapts a two-argument function to Comparator by calling it with both objects and returning its
 * result as an int.
 */
package com.renvozo.belrovio.business.melnelin.data;

import java.util.Comparator;

public final class CarouselComparator implements Comparator {
    public final androidx.compose.material3.carousel.TwoCaseFunction2 comparison;

    public CarouselComparator(androidx.compose.material3.carousel.TwoCaseFunction2 comparison) {
        this.comparison = comparison;
    }

    @Override
    public final int compare(final Object o, final Object o2) {
        // The function must return a Number; intValue truncates any fraction it carries.
        return ((Number)this.comparison.invoke(o, o2)).intValue();
    }
}
