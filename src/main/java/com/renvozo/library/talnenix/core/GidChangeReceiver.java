/*
 * A broadcast receiver that parses the string extra under T_GID_INFO_CHANGED_EVENT into a GidInfo.
 * When parsing yields an object with a non-null id, it passes that id to TalneNix.setGid and then
 * logs it.
 */
package com.renvozo.library.talnenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.library.analytics.gid.GidInfo;
import app.logging.MtssLog;
import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.talnenix.core.gson.GsonUtils;

/**
 * GID变更广播接收器，用于接收GID变更消息以更新MT订阅SDK配置。
 */
public final class GidChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // fromJsonSafely returns null for a missing or empty extra and for text it cannot parse,
        // so such broadcasts are ignored.
        GidInfo gidInfo = GsonUtils.fromJsonSafely(GidInfo.class,
                intent.getStringExtra("T_GID_INFO_CHANGED_EVENT"));
        // Both the parsed object and its id must be non-null before the gid is replaced.
        if (gidInfo != null && gidInfo.getId() != null) {
            TalneNix.INSTANCE.setGid(gidInfo.getId());
            MtssLog.info("", gidInfo.getId());
        }
    }

}
