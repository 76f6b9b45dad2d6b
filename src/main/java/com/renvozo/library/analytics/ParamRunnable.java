package com.renvozo.library.analytics;

import androidx.fragment.app.FragmentActivity;

/**
 * <p>
 * 按 kind 分派的任务，带两个非基础类型参数，无返回值
 */
public final class ParamRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    public ParamRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 expects (SetupMainClient, String). Any other kind expects (TalnenixPaymentActivity,
        // FragmentActivity) and always starts with false.
        switch (kind) {
            case 0:
                SetupMainClient.postAppLanguage((SetupMainClient) first, (String) second);
                break;

            default:
                ((com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity) first).start((FragmentActivity) second, false);
                break;
        }
    }
}
