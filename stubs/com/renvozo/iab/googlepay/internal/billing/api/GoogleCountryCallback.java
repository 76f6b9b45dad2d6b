// Stands in for the billing wrapper's country callback (see MTGooglePaySDK): its two outcomes.
package com.renvozo.iab.googlepay.internal.billing.api;

public interface GoogleCountryCallback {
    void onComplete(String country);

    void onFailed(String msg);
}
