package com.renvozo.library.analytics.base.content;

import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.contract.Mdid;

/**
 * The full analytics config: app credentials, upload address, schema and GID/MDID callbacks.
 */
public interface TeemoConfig extends BaseTConfig {

    String getAppKey();

    String getAppPassword();

    String getRsaKey();

    short getEncryptVersion();

    String getUploadDataUrl();

    int getSchemaVersion();

    String getSDKVersionName();

    int getSDKVersionCode();

    Gid.GidProvider getGidProvider();

    Gid.GidChangedCallback getGidChangedCallback();

    Mdid.MdidChangedCallback getMdidChangedCallback();

    void onDeviceShortRefreshCallback();
}
