/*
 * Gathers string keys and names, two small integer codes and numeric values that the trace code
 * shares, including limits tied to the packed method id used by TraceDataUtils.
 */
package com.renvozo.library.appcia.trace.constants;

public class Constants {
    public static final String JAVA_ANR = "java_anr";
    public static final String NATIVE_ANR = "native_anr";
    public static final String LOCK = "lock";
    public static final String TRACE_ANR_INFO = "trace_anr_info";
    public static final String TRACE_ANR_TYPE = "trace_anr_type";
    public static final String TRACE_ANR_LAST_FRAME_TIME = "trace_anr_last_frame_time";
    public static final String TRACE_ANR_CUSTOM_ARGS = "other_params";
    public static final String TRACE_ANR_VARIANT_ID = "variant_id";
    public static final String TRACE_ANR_CONSUME_MAX_METHOD = "trace_anr_consume_max_method";
    public static final String TRACE_ANR_METHOD_INFO = "trace_anr_method_info";
    public static final String TRACE_ANR_METHOD_TIME = "trace_anr_method_time";
    public static final String TRACE_ANR_STACK_INFO = "trace_anr_stack_info";
    public static final String TRACE_ANR_STACK_INFO_TIME = "trace_anr_stack_info_time";
    public static final String TRACE_ANR_OTHER_INFO = "other_info";
    public static final String TRACE_ANR_IS_BACKGROUND = "trace_anr_is_background";
    public static final String TRACE_LOOPER_MESSAGE = "trace_looper_message";
    public static final String TRACE_CIA_SDK_VERSION = "cia_version";
    public static final String EVENT_SLOW_INIT = "appcia_slow_init";
    public static final String APPCIA_TRACE_ANR_INFO = "appcia_slow_method";
    public static final String TRACE_APP_START_TIME = "trace_appstart_time";

    public static final int SOURCE_CIA_SDK = 1;
    public static final int SLOW_METHOD_EVENT_TYPE = 2;

    public static final int DEFAULT_TIME_INTERVAL = 10;
    /**
     * The largest value a 20-bit id can hold, (1 << 20) - 1 = 1048575, which matches the 20-bit
     * field that TraceDataUtils.getMethodId extracts.
     */
    private static final int METHOD_ID_MAX = (1 << 20) - 1; //20bit
    /**
     * 1048574. When TraceDataUtils meets an enter record with this id, it resets the nesting
     * depth, and an unmatched exit that unwinds down to this id is put back rather than paired.
     */
    public static final int METHOD_ID_DISPATCH = METHOD_ID_MAX - 1;
    /**
     * TraceDataUtils.addMethodItem treats a duration equal to this value specially, swapping in
     * the previous item's duration when it merges repeated calls.
     */
    public static final int DEFAULT_ANR = 5000;
}
