/*
 * Holds a device password string as a bean; the getter returns null until set, and toString
 * includes the value itself.
 */
package com.renvozo.library.account.bean;

/**
 * 设备密码。
 */

public class AccountSdkDevicePasswordBean extends AccountSdkBaseBean {
    private String devicePassword;

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    @Override
    public String toString() {
        return "AccountSdkDevicePasswordBean{" +
                "devicePassword='" + devicePassword + '\'' +
                '}';
    }
}
