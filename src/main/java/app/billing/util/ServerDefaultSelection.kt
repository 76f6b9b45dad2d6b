/*
 * Gson model naming the tab and product the server selects by default.
 */
package app.billing.util

import com.google.gson.annotations.SerializedName

data class ServerDefaultSelection(
    @SerializedName("default_selected_tab_code")
    val defaultSelectedTabCode: String,
    @SerializedName("default_selected_product_id")
    val defaultSelectedProductId: String,
)
