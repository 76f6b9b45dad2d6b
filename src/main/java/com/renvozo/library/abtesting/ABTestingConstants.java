package com.renvozo.library.abtesting;

/**
 * Settings of the A/B testing SDK's start.
 */
public final class ABTestingConstants {
    /** How the first read of the stored A/B codes may block: on a worker thread, on the main thread, or not at all. */
    public enum INIT_MODES {
        BLOCK_IN_BG,
        BLOCK_IN_MAIN,
        NONE_BLOCK
    }

    /** The A/B server environment the codes come from. */
    public enum ENV_P_TYPE {
        NORMAL,
        PRE
    }
}
