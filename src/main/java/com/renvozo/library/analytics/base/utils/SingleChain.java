/*
 * Singly linked chain started with with() and grown by append(), which walks to the tail
 * recursively and returns the head so calls can be chained; next() is null at the tail.
 */
package com.renvozo.library.analytics.base.utils;

/**
 * 单项链表节点。
 *
 */
public final class SingleChain<Node> {
    /**
     * 当前节点的值
     */
    public final Node mNode;

    /**
     * 后续节点。当为<code>null</code> 时表示无后续节点。
     */
    private SingleChain<Node> mNext;

    private SingleChain(final Node node) {
        mNode = node;
    }

    public static <Node> SingleChain<Node> with(final Node node) {
        return new SingleChain<Node>(node);
    }

    public SingleChain<Node> append(final Node next) {
        if (mNext != null) {
            mNext.append(next);
        } else {
            mNext = new SingleChain<Node>(next);
        }
        return this;
    }

    public SingleChain<Node> next() {
        return mNext;
    }
}
