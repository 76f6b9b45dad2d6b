/*
 * Holds one captured stack string with its time and thread name, plus tags marking which consumers
 * already processed it; null inputs become empty strings.
 */
package com.renvozo.library.appcia.base.collect.bean

class SlowMethodRecord {

    private var mTime = 0L
    private var mThreadName = ""
    private var mStack = ""
    private val mProcessedTagList = ArrayList<String>()

    fun getStack() = mStack

    fun getStackTime() = mTime

    fun getThreadName() = mThreadName

    fun isProcessed(tag: String) = mProcessedTagList.contains(tag)

    fun setStackInfo(stack: String?, time: Long) {
        mStack = stack ?: ""
        mTime = time
    }

    fun setThreadName(threadName: String?) {
        mThreadName = threadName ?: ""
    }

    /**
     * Adding a tag twice keeps two entries and remove drops only one, so the tag still reads as
     * processed after one unmark.
     */
    fun updateProcessState(isProcessed: Boolean, tag: String) {
        if (isProcessed) {
            mProcessedTagList.add(tag)
        } else {
            mProcessedTagList.remove(tag)
        }
    }
}
