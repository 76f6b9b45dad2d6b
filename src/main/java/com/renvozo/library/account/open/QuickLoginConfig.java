/*
 * Groups the app id and secret pairs for three operators into one immutable holder. Each operator
 * has its own subclass of AbsOperatorConfig, so the constructor's typed parameters keep one
 * operator's pair from landing in another's slot.
 */
package com.renvozo.library.account.open;

public class QuickLoginConfig {

    private final CMCC cmcc;
    private final CTCC ctcc;
    private final CUCC cucc;

    /**
     * Both values are final and set only by the constructor; nulls are stored and returned as
     * given.
     */
    public static abstract class AbsOperatorConfig {
        private final String appId;
        private final String appSecret;

        public AbsOperatorConfig(String appId2, String appSecret2) {
            this.appId = appId2;
            this.appSecret = appSecret2;
        }

        public String getAppId() {
            return this.appId;
        }

        public String getAppSecret() {
            return this.appSecret;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("appId:");
            sb.append(this.appId);
            sb.append(",");
            sb.append("appSecret");
            sb.append(":");
            sb.append(this.appSecret);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Adds no members; its type is what lets the QuickLoginConfig constructor accept it only in
     * the cmcc slot, and the same holds for CTCC and CUCC below.
     */
    public static class CMCC extends AbsOperatorConfig {
        public CMCC(String appId2, String appSecret2) {
            super(appId2, appSecret2);
        }
    }

    public static class CTCC extends AbsOperatorConfig {
        public CTCC(String appId2, String appSecret2) {
            super(appId2, appSecret2);
        }
    }

    public static class CUCC extends AbsOperatorConfig {
        public CUCC(String appId2, String appSecret2) {
            super(appId2, appSecret2);
        }
    }

    /**
     * Parameters come in the order ctcc, cmcc, cucc, unlike the field order; any of them may be
     * null, and the matching getter then returns null.
     */
    public QuickLoginConfig(CTCC ctcc2, CMCC cmcc2, CUCC cucc2) {
        this.ctcc = ctcc2;
        this.cmcc = cmcc2;
        this.cucc = cucc2;
    }

    public CMCC getCmcc() {
        return this.cmcc;
    }

    public CTCC getCtcc() {
        return this.ctcc;
    }

    public CUCC getCucc() {
        return this.cucc;
    }

    /**
     * Each slot is appended through its own toString; a null slot shows up as the text null via
     * StringBuilder.append(Object).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("ctcc:");
        sb.append(this.ctcc);
        sb.append(",");
        sb.append("cmcc");
        sb.append(":");
        sb.append(this.cmcc);
        sb.append(",");
        sb.append("cucc:");
        sb.append(this.cucc);
        sb.append("}");
        return sb.toString();
    }
}
