/*
 * Holds a default tab code and product id; Gson reads each from either its primary or its
 * alternate JSON key.
 */
package com.renvozo.library.mtsubxml

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DefaultProductsSelection(
    @SerializedName(value = "entranceBizCode", alternate = ["default_selected_tab_code"])
    var entranceBizCode: String = "",
    @SerializedName(value = "selectProductId", alternate = ["default_selected_product_id"])
    var selectProductId: String = ""
) : Serializable
