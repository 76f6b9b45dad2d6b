package com.renvozo.library.analytics.sdk.contract;

/**
 * Follows a page (an activity or fragment) through creation, showing, hiding and destruction.
 */
public interface PageLifecycle<T> {
    void create(T observed);

    void destroy(T observed);

    void invisible(T observed);

    void visible(T observed);
}
