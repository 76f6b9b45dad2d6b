/*
 * Gson response model with title and content texts. Button infos are untyped, so Gson fills them
 * with maps, lists or primitives.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LoginVipData(
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("sub_content")
    val sub_content: String,
    @SerializedName("btn_infos")
    val btn_infos: List<Any>
)
