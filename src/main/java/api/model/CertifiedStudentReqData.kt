/*
 * Gson-mapped request body: required app and account ids, plus an optional cancel value set
 * afterwards.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class CertifiedStudentReqData(
    @SerializedName("app_id") val app_id: String,
    @SerializedName("account_id") val account_id: String) {

    //取消认证审核
    @SerializedName("cancel") var cancel: String? = null
}
