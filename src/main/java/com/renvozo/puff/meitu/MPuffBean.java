/*
 * Basic upload bean whose two constructors forward to the matching PuffBean constructors, one
 * taking a PuffResource and one a body string.
 */
package com.renvozo.puff.meitu;

import android.text.TextUtils;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.PuffResource;

/**
 * 上传最基本Bean
 */
public class MPuffBean extends PuffBean {

    public MPuffBean(String file, PuffResource puffResource, PuffFileType fileType, PuffOption option) {
        super(file, puffResource, fileType, option);
    }

    public MPuffBean(String path, String body, PuffFileType fileType, PuffOption option) {
        super(path, body, fileType, option);
    }

    @Override
    public final String getModule() {
        // TextUtils.isEmpty(null) is true, so this always returns super.getModule().
        return TextUtils.isEmpty(null) ? super.getModule() : null;
    }
}
