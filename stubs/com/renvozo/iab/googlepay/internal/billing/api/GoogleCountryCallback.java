package com.renvozo.iab.googlepay.internal.billing.api;

/**
 * Stand-in for the maker's Google Play billing SDK (com.renvozo.iab.googlepay): the answer to a
 * store-country query.
 */
public interface GoogleCountryCallback {

    void onComplete(String country);

    void onFailed(String msg);
}
