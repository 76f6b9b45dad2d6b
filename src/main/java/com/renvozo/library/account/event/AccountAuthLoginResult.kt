/*
 * Wraps one authorization login outcome as an Int, which is compared against the four companion
 * constants 1 through 4.
 */
package com.renvozo.library.account.event

data class AccountAuthLoginResult(val result: Int) {
    companion object {
        const val RESULT_OK = 1

        /**
         * 取消
         */
        const val RESULT_CANCEL = 2

        /**
         * 无效
         */
        const val RESULT_INVALID = 3

        const val RESULT_FAIL = 4
    }
}
