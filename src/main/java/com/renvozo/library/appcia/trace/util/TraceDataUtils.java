/*
 * Rebuilds a call tree from a buffer of packed enter/exit records and turns it into nested JSON.
 * Each long carries an enter flag in bit 63, a 20-bit method id in bits 43 to 62 and a 43-bit time
 * in the low bits. structuredDataToStack pairs exits with enters, merges repeats and checks the
 * longest duration against the caller's bounds, then stackToTree links the items by depth.
 * getMethodInfo walks that tree through addChildrenNode and methodItem2Json, which record the
 * first item over the slow threshold in static fields that each call overwrites.
 */
package com.renvozo.library.appcia.trace.util;

import android.util.Log;

import com.renvozo.library.appcia.base.log.AppCIALog;
import com.renvozo.library.appcia.trace.config.TraceGlobalData;
import com.renvozo.library.appcia.trace.constants.Constants;
import com.renvozo.library.appcia.trace.entities.MethodItem;

import java.util.LinkedList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceDataUtils {
    private final static String TAG = "TraceDataUtils";

    /**
     * -1 means no item at or above traceAnrTime * 1000 has been seen yet; getMethodInfo resets it,
     * and methodItem2Json sets it at most once per walk.
     */
    public static long sConsumeTime = -1;
    public static int sMethod = 0;
    /**
     * structuredDataToStack sets this to the enter time of the longest method; methodItem2Json
     * later raises it if the flagged item entered later.
     */
    public static long sMethodEnterTime = -1;

    /**
     * Returns an empty array when structuredDataToStack yields null (a negative or out-of-bounds
     * duration), when the tree has no children, or when anything throws.
     */
    public static JSONArray getMethodInfo(long nowTime, long[] rawData, long totalTimeMs, long totalMethodTime) {
        sConsumeTime = -1;
        JSONArray result = new JSONArray();
        try {
            final LinkedList<MethodItem> resultStack = new LinkedList<>();
            final TraceDataUtils.TreeNode root = TraceDataUtils.structuredDataToStack(rawData, resultStack, nowTime, totalTimeMs, totalMethodTime);
            if (root != null && root.children.size() > 0) {
                result = addChildrenNode(root);
            }
        } catch (Throwable except) {
            AppCIALog.d1(TAG, except.getMessage());
        }
        return result;
    }

    /**
     * Zero records are skipped. Each exit pops enters until one has the same method id, and the
     * depth left after popping becomes the item's depth. Example: enter A at 100, enter B at 102,
     * exit B at 110, exit A at 130, with a minimum of 5. B lasts 8 and is recorded at depth 1, and
     * A lasts 30 at depth 0. Because items are pushed on the front, the list reads [A, B], parent
     * before child.
     */
    public static TraceDataUtils.TreeNode structuredDataToStack(final long[] buffer, LinkedList<MethodItem> result, long endTime, long totalTimeMs, long totalMethodTime) {
        int depth = 0;
        final LinkedList<Long> stack = new LinkedList<>();

        long methodTime = 0;
        long methodEnterTime = 0;
        for (long trueId : buffer) {
            if (0 == trueId) {
                continue;
            }
            if (isIn(trueId)) {
                int methodId = getMethodId(trueId);
                // Resetting before the increment puts the dispatch entry at depth 1 while open, so
                // it is recorded at depth 0 and its callees start at 1.
                if (methodId == Constants.METHOD_ID_DISPATCH) {
                    depth = 0;
                }
                depth++;
                stack.push(trueId);
            } else {
                int methodId = getMethodId(trueId);
                if (!stack.isEmpty()) {
                    long inId = stack.pop();
                    int preMethodId = getMethodId(inId);
                    depth--;
                    LinkedList<Long> tempStack = new LinkedList<>();
                    tempStack.add(inId);
                    while (preMethodId != methodId && !stack.isEmpty()) {
                        AppCIALog.d1(TAG, "pop inMethodId[%s] to continue match ouMethodId[%s]", preMethodId, methodId);
                        inId = stack.pop();
                        preMethodId = getMethodId(inId);
                        depth--;
                        tempStack.add(inId);
                    }

                    // If unwinding finds no match and stops on a dispatch entry, the popped
                    // entries are returned to the stack and this exit is ignored, which keeps the
                    // dispatch frame open.
                    if (preMethodId != methodId && preMethodId == Constants.METHOD_ID_DISPATCH) {
                        AppCIALog.d1(TAG, "inMethodId[%s] != outMethodId[%s] throw this outMethodId!", preMethodId, methodId);
                        stack.addAll(tempStack);
                        depth += stack.size();
                        continue;
                    }

                    long outTime = getTime(trueId);
                    long inTime = getTime(inId);
                    long during = outTime - inTime;
                    // A negative duration means the times are inconsistent, so the whole result is
                    // discarded and the caller gets null.
                    if (during < 0) {
                        AppCIALog.d1(TAG, "[structuredDataToStack] trace during invalid:%d", during);
                        stack.clear();
                        result.clear();
                        return null;
                    }

                    if (during > TraceGlobalData.traceRecordMethodMinTime) {
                        AppCIALog.d1(TAG, "during:" + during + "，outMethodId: " + methodId);
                        addMethodItem(result, new MethodItem(methodId, (int) during, depth, (int) inTime));
                    }
                    if (during > methodTime) {
                        methodTime = during;
                        methodEnterTime = inTime;
                    }
                } else {
                    AppCIALog.d1(TAG, "[structuredDataToStack] method[%s] not found in! ", methodId);
                }
            }
        }

        // Enters that never saw an exit are closed at endTime, with their depth taken from how
        // many entries still sit beneath them.
        if (!stack.isEmpty()) {
            do {
                long trueId = stack.pop();
                int methodId = getMethodId(trueId);
                boolean isIn = isIn(trueId);
                long inTime = getTime(trueId);
                AppCIALog.d1(TAG, "[structuredDataToStack] has never out method[%s], isIn:%s, inTime:%s, endTime:%s,rawData size:%s",
                        methodId, isIn, inTime, endTime, stack.size());
                if (isIn) {
                    long during = endTime - inTime;
                    MethodItem methodItem = new MethodItem(methodId, (int) during, stack.size(), (int) inTime);
                    if (during > methodTime) {
                        methodTime = during;
                        methodEnterTime = inTime;
                    }
                    addMethodItem(result, methodItem);
                } else {
                    AppCIALog.d1(TAG, "[structuredDataToStack] why has out Method[%s]? is wrong! ", methodId);
                }
            } while (!stack.isEmpty());
        }

        // The longest duration must lie within [totalTimeMs, totalMethodTime]. For example, with
        // bounds 5000 and 8000, a longest duration of 4000 marks the data invalid and returns
        // null.
        if (methodTime < totalTimeMs || methodTime > totalMethodTime) {
            TraceGlobalData.isValidMethodInfo = false;
            AppCIALog.d1(TAG, "isInvalidMethodInfo ,methodTime==" + methodTime);
            return null;
        }
        TraceGlobalData.isValidMethodInfo = true;
        sMethodEnterTime = methodEnterTime;
        if (AppCIALog.getLogLevel() <= Log.DEBUG) {
            AppCIALog.d1(TAG, "result size: " + result.size());
        }
        final TreeNode treeNode = new TreeNode(null, null);
        stackToTree(result, treeNode);
        // The caller's list is emptied once the tree is built; the nodes still hold the MethodItem
        // objects.
        result.clear();
        return treeNode;
    }

    private static int getMethodId(long trueId) {
        // Shifts out the 43 time bits and keeps the next 20 bits, the same width as
        // Constants.METHOD_ID_MAX.
        return (int) (((trueId >> 43) & 0xFFFFF));
    }

    private static long getTime(long trueId) {
        // 0x07FFFFFFFFFF keeps the low 43 bits.
        return trueId & 0x07FFFFFFFFFFL;
    }

    private static boolean isIn(long trueId) {
        return ((trueId >> 63) & 0x1) == 1;
    }

    /**
     * Walks the items front to back, parent before child. Depth 0 goes under root. A deeper item
     * becomes a child of the previous node, and an equal or shallower one climbs to the first
     * ancestor at or above its depth and joins that node's father. It returns 0 if the first item
     * is not at depth 0, otherwise the number of nodes.
     */
    public static int stackToTree(LinkedList<MethodItem> stack, TreeNode root) {
        ListIterator<MethodItem> iterator = stack.listIterator(0);
        TraceDataUtils.TreeNode lastNode = null;
        int treeSize = 0;
        while (iterator.hasNext()) {
            TraceDataUtils.TreeNode node = new TraceDataUtils.TreeNode(iterator.next(), lastNode);
            treeSize++;
            if (lastNode == null && node.depth() != 0) {
                AppCIALog.d1(TAG, "[stackToTree] begin error! why the first node'depth is not 0!");
                return 0;
            }
            int depth = node.depth();
            if (lastNode != null && depth != 0) {
                if (lastNode.depth() >= depth) {
                    while (lastNode != null && lastNode.depth() > depth) {
                        lastNode = lastNode.father;
                    }
                    if (lastNode != null && lastNode.father != null) {
                        node.father = lastNode.father;
                        lastNode.father.add(node);
                    }
                } else {
                    lastNode.add(node);
                }
            } else {
                root.add(node);
            }
            lastNode = node;
        }
        return treeSize;
    }

    /**
     * Consecutive calls with the same id at the same non-zero depth, such as repeated calls in a
     * loop, are folded into the front item through mergeMore instead of becoming new entries.
     * Returns the resulting duration.
     */
    private static int addMethodItem(LinkedList<MethodItem> resultStack, MethodItem item) {
        MethodItem last = null;
        if (!resultStack.isEmpty()) {
            last = resultStack.peek();
        }
        if (last != null && last.methodId == item.methodId && last.depth == item.depth && item.depth != 0) {
            item.durTime = item.durTime == Constants.DEFAULT_ANR ? last.durTime : item.durTime;
            last.mergeMore(item.durTime);
            return last.durTime;
        }
        resultStack.push(item);
        return item.durTime;
    }

    /**
     * Keys: "i" is the id, "c" the duration, "t" the cpu time when non-negative, and "m" the
     * children when there are any. With traceAnrTime 5, the first item lasting 5000 or more is
     * stored in sMethod and sConsumeTime.
     */
    private static final JSONObject methodItem2Json(MethodItem methodItem, JSONArray data) {
        JSONObject object = new JSONObject();
        try {
            object.put("i", methodItem.methodId);
            if (sConsumeTime == -1 && methodItem.durTime >= TraceGlobalData.traceAnrTime * 1000) {
                sMethod = methodItem.methodId;
                sConsumeTime = methodItem.durTime;
                if (methodItem.enterTime >= sMethodEnterTime) {
                    sMethodEnterTime = methodItem.enterTime;
                }
            }
            object.put("c", methodItem.durTime);
            if (methodItem.cpuTime >= 0) {
                object.put("t", methodItem.cpuTime);
            }
            if (data.length() > 0) {
                object.put("m", data);
            }

        } catch (JSONException e) {
            AppCIALog.e(TAG, e, "");
        }
        return object;
    }

    /**
     * Converts children before their parent, so the first item methodItem2Json flags is the
     * deepest qualifying one along the first branch, not the outermost.
     */
    private static final JSONArray addChildrenNode(TreeNode root) {
        final JSONArray result = new JSONArray();
        for (TreeNode node : root.children) {
            JSONArray data = new JSONArray();
            if (root.children.size() > 0) {
                data = addChildrenNode(node);
            }
            final JSONObject jsonObject = methodItem2Json(node.item, data);
            result.put(jsonObject);
        }
        return result;
    }

    /**
     * The root has a null item and reports depth 0. add prepends, which turns the newest-first
     * order of the item list back into call order among siblings.
     */
    public static final class TreeNode {
        public LinkedList<TreeNode> children = new LinkedList<>();
        public MethodItem item;
        public TreeNode father;

        public TreeNode(MethodItem item, TreeNode father) {
            this.item = item;
            this.father = father;
        }

        private void add(TreeNode node) {
            children.addFirst(node);
        }

        private int depth() {
            if (null == item) {
                return 0;
            }
            return item.depth;
        }

    }

}
