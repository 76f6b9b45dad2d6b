// Stands in for the maker's Google Play billing wrapper (com.renvozo.iab.googlepay), which no
// registry serves and whose store can't be had here: the billing client is never ready, so no
// purchase can start and the store's country code is never known. Called members only.
package com.renvozo.iab.googlepay;

import com.renvozo.iab.googlepay.internal.billing.api.GoogleCountryCallback;

public final class MTGooglePaySDK {
    private MTGooglePaySDK() {}

    /** There is no store connection here, so billing is never ready (unpaid). */
    public static boolean isBillingClientReady() {
        return false;
    }

    /** The country comes from the store's billing client, which is not connected. */
    public static void getGooglePlayCountryCode(String sku, boolean subscription, GoogleCountryCallback callback) {
        callback.onFailed("billing client not connected");
    }
}
