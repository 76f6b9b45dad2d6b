package com.renvozo.library.analytics.base.observer.param;


import com.renvozo.library.analytics.base.utils.StringUtil;

public class EventParam {
    public static final int FLAG_NONE = 0;
    /**
     * 紧急上传
     */
    public static final int FLAG_FORCE_UPLOAD = 1;
    public final int mType;
    public final int mSource;
    public final String mName;
    public final long mDuration;
    public final Param[] mParams;
    public final int mFlags;

    public EventParam(int type, int source, String name, long duration, int flags, Param... params) {
        mType = type;
        mSource = source;
        mName = name;
        mParams = params;
        mDuration = duration;
        mFlags = flags;
    }

    public boolean isForce() {
        return (mFlags & FLAG_FORCE_UPLOAD) == FLAG_FORCE_UPLOAD;
    }

    public static class Param {
        public final String mKey;
        public final String mValue;

        public Param(String key, String value) {
            mKey = key;
            mValue = value;
        }

        public Param(String key, String... values) {
            mKey = "$" + key;
            mValue = StringUtil.join(values, '\u0007');
        }
    }
}
