package api.model

import com.google.gson.annotations.SerializedName

/**
 * code and error_code fall back to 0 and empty when the response lacks them.
 */
data class EntranceListData(
    @SerializedName("data")
    val data: List<Entrance>? = null,

    // 结果代码
    @SerializedName("code")
    val code: Int = 0,

    // 错误代码
    @SerializedName("error_code")
    val errorCode: String = "", // 使用字符串格式表示错误代码

    // 提示信息
    @SerializedName("message")
    val message: String = ""
) {
    /** One entrance of the list; callers read none of its fields. */
    class Entrance
}
