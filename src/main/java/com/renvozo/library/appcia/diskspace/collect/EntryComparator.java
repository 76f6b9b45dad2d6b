/*
 * Orders map entries keyed by CacheDiskCollectUtils.Node with String values by passing every
 * comparison to CacheDiskCollectUtils.compareBySize.
 */
package com.renvozo.library.appcia.diskspace.collect;

import java.util.Comparator;
import java.util.Map;

/**
 * 用于对 Map.Entry 进行排序的 Comparator。
 */
public final class EntryComparator implements Comparator<Map.Entry<CacheDiskCollectUtils.Node, String>> {

    @Override
    public int compare(Map.Entry<CacheDiskCollectUtils.Node, String> o1, Map.Entry<CacheDiskCollectUtils.Node, String> o2) {
        return CacheDiskCollectUtils.compareBySize(o1, o2);
    }
}
