/*
 * Upload command bean that only forwards its command, body, file type and option to the matching
 * PuffBean constructor.
 */
package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

/**
 * A bean for upload命令
 */
public class PuffCommand extends PuffBean {
    public PuffCommand(String command, String body, PuffFileType fileType, PuffOption option) {
        super(command, body, fileType, option);
    }
}
