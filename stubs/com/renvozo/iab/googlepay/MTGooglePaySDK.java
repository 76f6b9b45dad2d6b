package com.renvozo.iab.googlepay;

import com.renvozo.iab.googlepay.internal.billing.api.GoogleCountryCallback;

/**
 * Stand-in for the maker's Google Play billing SDK (com.renvozo.iab.googlepay), which no registry
 * serves: there is no billing client here, so it is never ready and a country query fails.
 */
public final class MTGooglePaySDK {

    private MTGooglePaySDK() {
    }

    public static boolean isBillingClientReady() {
        return false;
    }

    public static void getGooglePlayCountryCode(String sku, boolean isSubSku, GoogleCountryCallback callback) {
        callback.onFailed("billing client not available");
    }
}
