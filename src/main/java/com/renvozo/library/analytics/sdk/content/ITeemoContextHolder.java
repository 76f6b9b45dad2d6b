package com.renvozo.library.analytics.sdk.content;

/**
 * Holds the TeemoContext of one analytics instance.
 */
public interface ITeemoContextHolder {
    TeemoContext getTeemoContext();

    void setTeemoContext(TeemoContext context);
}
