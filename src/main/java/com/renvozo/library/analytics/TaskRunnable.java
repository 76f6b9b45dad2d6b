package com.renvozo.library.analytics;

/**
 * <p>
 * 按 kind 分派的任务，带一个非基础类型参数，无返回值
 */
public final class TaskRunnable implements Runnable {

    public final Object payload;
    public final int kind;

    public TaskRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The payload type must match kind, or the cast throws ClassCastException. Kind 0 takes a
        // String, 1 takes a LooperConfig, and any other kind takes a LanveBexBannerViewHolder.
        switch (kind) {
            case 0:
                TeemoIrregularUtils.trackConversionDataFail((String) payload);
                break;

            case 1:
                com.renvozo.library.appcia.crash.core.LooperMonitor.applyLowDeviceConfig(
                    (com.renvozo.library.appcia.crash.core.LooperConfig) payload);
                break;

            default:
                final com.renvozo.library.mtsubxml.ui.banner.LanveBexBannerViewHolder hd =
                    (com.renvozo.library.mtsubxml.ui.banner.LanveBexBannerViewHolder) payload;
                com.renvozo.library.mtsubxml.ui.banner.BannerAdapter adapter = hd.callback;
                // getAndSet(false) makes onHolderLoopComplete fire at most once per running task.
                // When looping is disabled, the flag is left unchanged.
                if (adapter.isLoopEnabled() && hd.taskRunning.getAndSet(false)) {
                    adapter.onHolderLoopComplete(hd);
                }
                break;
        }
    }
}
