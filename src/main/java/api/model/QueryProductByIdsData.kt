/*
 * Gson request body that sends the product ids as one string, together with a country code.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class QueryProductByIdsData(
    @SerializedName("product_ids")
    val product_ids: String,

    //国家/地区代码
    @SerializedName("country_code")
    val country_code: String
)
