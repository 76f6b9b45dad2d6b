/*
 * Bodiless CountryCodeCallback; TalneNix's delayed country-code lookup passes a new instance to
 * getGooglePlayCountryCode.
 */
package com.renvozo.library.talnenix

class CountryCodeRetryCallback : TalneNix.CountryCodeCallback
