/*
 * Holds fixed lookup data for GDPR checks: a list of two-letter country codes, a list of mobile
 * country codes and a three-value state enum. Nothing in the class reads them, so callers test
 * membership themselves, for example with contains, which scans a list in order. Both lists come
 * from Arrays.asList, so their size is fixed and add or remove throws
 * UnsupportedOperationException.
 */
package com.renvozo.library.gdprsdk;

import java.util.Arrays;
import java.util.List;

/**
 * GDPR country lists and state.
 */
public final class GDPRManager {

    /**
     * Three constants with no fields or methods; nothing in this class assigns or returns them.
     */
    public static enum GDPR_STATE {
        UNAVAILABLE,
        NOT_IN_GDPR,
        IN_GDPR
    }

    /**
     * ISO country codes.
     */
    public static final List<String> gdprCountryCodes = Arrays.asList(
            "AT",
            "IT",
            "BE",
            "BG",
            "LV",
            "LT",
            "HR",
            "LU",
            "CY",
            "MT",
            "CZ",
            "CS",
            "NL",
            "DK",
            "PL",
            "EE",
            "PT",
            "FI",
            "SF",
            "RO",
            "SK",
            "FR",
            "DE",
            "SI",
            "GR",
            "ES",
            "HU",
            "SE",
            "IE",
            "GB",
            "GF");

    /**
     * Mobile country codes.
     */
    public static final List<Integer> gdprMobileCountryCodes = Arrays.asList(
            232,
            222,
            206,
            284,
            247,
            246,
            219,
            270,
            280,
            278,
            230,
            204,
            238,
            260,
            248,
            268,
            244,
            226,
            231,
            208,
            340,
            647,
            547,
            546,
            308,
            262,
            293,
            202,
            214,
            216,
            240,
            272,
            234,
            235,
            365,
            995,
            348,
            346,
            750,
            266,
            354
    );

}
