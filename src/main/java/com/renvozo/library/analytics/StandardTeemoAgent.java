/*
 * Agent variant that marks its context as not in the main process. It answers GID status, OAID,
 * GUUID and switch queries through a TmAgent instead of its own context, while all other calls
 * keep the base behaviour.
 */
package com.renvozo.library.analytics;

import com.renvozo.library.analytics.base.content.BaseTConfig;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.gid.GidServer;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.bradalin.event.TmAgent;

final class StandardTeemoAgent extends BaseTeemoAgent {

    /**
     * Created only after the base constructor returns, so the overrides that use it work only once
     * construction has finished.
     */
    private final TmAgent tmAgent;

    public StandardTeemoAgent(Teemo.Config config) {
        super(config);
        tmAgent = new TmAgent(config.mApplication);
    }

    @Override
    public void configureBuilder(TeemoContext.Builder builder) {
        //标记为非主进程
        builder.setInMainProcess(false)
            .setGidProvider(new GidProviderProxy());
    }

    @Override
    public boolean isSubProcess() {
        return false;
    }

    @Override
    public void onContextCreated(TeemoContext teemoContext) {

    }

    /**
     * Looks up GidServer's provider on first use and caches it once found. Until a provider is
     * available, get returns null.
     */
    public static class GidProviderProxy implements Gid.GidProvider {
        private volatile Gid.GidProvider gidProvider;

        private GidProviderProxy() {
        }

        @Override
        public Gid.GidModel get(BaseTConfig baseTConfig, Gid.GidChangedCallback gidChangedCallback, boolean isSubProcess) {
            if (gidProvider == null) {
                gidProvider = GidServer.INSTANCE.getGidProvider();
            }
            if (gidProvider != null) {
                return gidProvider.get(baseTConfig, gidChangedCallback, isSubProcess);
            } else {
                return null;
            }
        }
    }

    @Override
    public int getGidStatus() {
        return tmAgent.getGidStatus();
    }

    @Override
    public String getOaid() {
        // Values are read from TmAgent by numeric key; this override and getGuuid each pass their
        // own key.
        return tmAgent.getString(404);
    }

    @Override
    public String getGuuid() {
        return tmAgent.getString(408);
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        return tmAgent.isSwitchOn(switcher);
    }

}
