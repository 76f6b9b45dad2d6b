package com.renvozo.library.account.open;

/** Device facts the host gives the SDK; null values are read from the system instead. */
public class DeviceMessage {
    private final String gid;
    private String clientModel;
    private String clientNetwork;
    private String clientOperator;
    private String clientOs;

    public DeviceMessage(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public String getClientModel() {
        return clientModel;
    }

    public String getClientNetwork() {
        return clientNetwork;
    }

    public String getClientOperator() {
        return clientOperator;
    }

    public String getClientOs() {
        return clientOs;
    }
}
