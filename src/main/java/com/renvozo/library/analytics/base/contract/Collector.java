package com.renvozo.library.analytics.base.contract;

/**
 * Turns an input (such as an activity) into the value recorded for it.
 */
public interface Collector<I, O> {

    O collector(I input);
}
