package com.renvozo.library.analytics.base.content;

import android.content.Context;

import com.renvozo.library.analytics.base.job.Initializer;
import com.renvozo.library.analytics.base.storage.StorageManager;

/**
 * What the analytics modules (GID, A/B tests, cloud control, uploads) read from their host config.
 */
public interface BaseTConfig extends Initializer {

    Context getContext();

    StorageManager getStorageManager();

    String getSDKName();

    boolean isTestEnvironment();

    boolean isBaseMode();

    boolean isInMainProcess();

    boolean isInGDPR();

    boolean isSwitchOn(Switcher switcher);

    boolean isPrivacyControlOn(PrivacyControl privacyControl);
}
