/*
 * Names three operators, each with a lowercase code string, and turns either an enum value or a
 * code string into the label used for statistics.
 */
package com.renvozo.library.account.open;

public enum MobileOperator {
    CTCC("ctcc"),
    CUCC("cucc"),
    CMCC("cmcc");

    private final String operatorName;

    private MobileOperator(String name) {
        this.operatorName = name;
    }

    public String getOperatorName() {
        return this.operatorName;
    }

    public String getStaticsOperatorName() {
        return getStaticsOperatorName(this);
    }

    /**
     * Only three constants exist, so the unknown result is reached only for a null argument.
     */
    public static String getStaticsOperatorName(MobileOperator operator) {
        if (CMCC == operator) {
            return "miaoyan_cmcc";
        }
        if (CUCC == operator) {
            return "miaoyan_cucc";
        }
        if (CTCC == operator) {
            return "miaoyan_ctcc";
        }
        return "unknown";
    }

    /**
     * A known code such as cucc goes through the enum overload; any other non-null text is
     * returned as is, so xyz yields xyz rather than unknown.
     */
    public static String getStaticsOperatorName(String operatorName2) {
        if (operatorName2 == null) {
            return "unknown";
        }
        if (CMCC.operatorName.equals(operatorName2)) {
            return getStaticsOperatorName(CMCC);
        }
        if (CUCC.operatorName.equals(operatorName2)) {
            return getStaticsOperatorName(CUCC);
        }
        if (CTCC.operatorName.equals(operatorName2)) {
            return getStaticsOperatorName(CTCC);
        }
        return operatorName2;
    }
}
