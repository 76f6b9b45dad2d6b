// Stand-in for MobTech FlyVerify (package cn.fly.verify, no coordinate served): the tokens the account
// server exchanges for the phone number.
package cn.fly.verify.pure.entity;

public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String securityPhone;

    public VerifyResult(String opToken, String token, String securityPhone) {
        this.opToken = opToken;
        this.token = token;
        this.securityPhone = securityPhone;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getSecurityPhone() {
        return securityPhone;
    }
}
