/*
 * Holds two package-wide static flags, both false until something sets them.
 */
package com.renvozo.library.account.open;

class PrivacyHelper {
    static boolean isAllowCollect;
    static boolean isAllowCollectForUser;

    public PrivacyHelper() {
    }
}
