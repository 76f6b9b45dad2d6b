package com.qq.gdt.action;

/**
 * Stand-in for the GDT SDK's privacy switches, which the app overrides.
 */
public class PrivateController {
    public boolean isCanUsePhoneState() {
        return true;
    }
}
