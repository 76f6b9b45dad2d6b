package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent's GDT user-action (ad conversion) SDK: it keeps the settings it is given
 * and the actions logged after start, and sends nothing.
 */
public final class GDTAction {
    public static volatile PrivateController privateController;
    public static volatile boolean anidEnabled;
    public static volatile String actionSetId;
    public static volatile boolean started;
    public static final List<String> loggedActions = new ArrayList<>();

    public static void setPrivateController(PrivateController controller) {
        privateController = controller;
    }

    public static void setAnidEnable(boolean enable) {
        anidEnabled = enable;
    }

    public static void init(Context context, String actionSetID, String appSecretKey, ChannelType channelType, String channel) {
        actionSetId = actionSetID;
    }

    public static void start() {
        started = true;
    }

    public static synchronized void logAction(String action) {
        if (started) {
            loggedActions.add(action);
        }
    }
}
