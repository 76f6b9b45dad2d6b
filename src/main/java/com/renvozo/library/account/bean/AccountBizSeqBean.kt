/*
 * Holds the biz_seq value from a JSON response, which stays empty when the field is absent.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName

/**
 * 通用的AccountSDK返回JSON结果Bean
 */
class AccountBizSeqBean {

    @SerializedName("biz_seq")
    var bizSeq = ""

}
