package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.content.ITeemoContextHolder;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.bradalin.event.TeemoAgentApi;

/**
 * Holds a TeemoAgentApi alongside the TeemoContext from ITeemoContextHolder. SimpleTeemoHolder
 * stores both in plain fields.
 */
public interface ITeemoHolder extends ITeemoContextHolder {

    /**
     * 获取TeemoAgentApi
     *
     * @return TeemoAgentApi
     */
    TeemoAgentApi getTeemoAgent();

    /**
     * 设置TeemoAgentApi
     *
     * @param agent TeemoAgentApi
     */
    void setTeemoAgent(TeemoAgentApi agent);

    /**
     * 简单的ITeemoHolder接口实现类
     * 存储teemoAgent和TeemoContext，实现获取方法
     */
    class SimpleTeemoHolder implements ITeemoHolder {
        /**
         * Protected, so subclasses can read and replace it directly. Both fields stay null until
         * their setters run.
         */
        protected TeemoAgentApi teemoAgent;
        protected TeemoContext teemoContext;

        /**
         * Each getter returns whatever its setter stored last, including null, and does not check
         * or create anything.
         */
        @Override
        public TeemoAgentApi getTeemoAgent() {
            return teemoAgent;
        }

        @Override
        public void setTeemoAgent(TeemoAgentApi agent) {
            teemoAgent = agent;
        }

        @Override
        public TeemoContext getTeemoContext() {
            return teemoContext;
        }

        @Override
        public void setTeemoContext(TeemoContext context) {
            this.teemoContext = context;
        }
    }
}
