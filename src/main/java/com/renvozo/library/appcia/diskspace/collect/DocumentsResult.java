/*
 * Result holder returned by the collection methods, with final fields. It carries the path-to-size
 * map (stored as given), the bytes used so far against the budget, and whether collection stopped
 * because the next entry would pass the limit.
 */
package com.renvozo.library.appcia.diskspace.collect;

import java.util.HashMap;

/**
 * 文档采集结果，包含采集到的文档映射和数据长度
 */
public class DocumentsResult {
    private final HashMap<String, Long> documentMap;
    private final long documentMapDataLength;
    private final boolean limitExceeded;

    public DocumentsResult(HashMap<String, Long> documentMap, long documentMapDataLength, boolean limitExceeded) {
        this.documentMap = documentMap;
        this.documentMapDataLength = documentMapDataLength;
        this.limitExceeded = limitExceeded;
    }

    public HashMap<String, Long> getDocumentMap() {
        return documentMap;
    }

    public long getDocumentMapDataLength() {
        return documentMapDataLength;
    }

    public boolean isLimitExceeded() {
        return limitExceeded;
    }
}
