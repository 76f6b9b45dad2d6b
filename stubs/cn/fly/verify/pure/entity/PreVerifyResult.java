// Stand-in for MobTech FlyVerify (package cn.fly.verify, no coordinate served): the carrier and the
// masked phone number of the SIM.
package cn.fly.verify.pure.entity;

public class PreVerifyResult {
    private final String operator;
    private final String securityPhone;

    public PreVerifyResult(String operator, String securityPhone) {
        this.operator = operator;
        this.securityPhone = securityPhone;
    }

    public String getOperator() {
        return operator;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
