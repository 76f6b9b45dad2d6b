/*
 * Holds a category list decoded from JSON with Gson. Each category carries its scribe products and
 * a meidou product list that can be replaced, with camelCase getters mirroring the served names.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor. A response
 * without "data" therefore decodes to an empty list.
 */
data class CategoriesData(
    @SerializedName("data") val data: List<CategoryData> = emptyList<CategoryData>(),
) {
    /** The windows read the served list under this name. */
    val categories get() = data

    data class CategoryData(
        @SerializedName("category_name") val category_name: String = "",
        @SerializedName("entrance_biz_code") val entrance_biz_code: String = "",
        @SerializedName("category_type") val category_type: Int = 1,
        @SerializedName("default_select") val default_select: Int = 0,
        @SerializedName("scribe_product") val scribe_product: ProductListsData = ProductListsData(),
        @SerializedName("meidou_product") var meidou_product: List<ProductListData.ListData> = emptyList<ProductListData.ListData>(),
    ) {
        /** The windows read the served fields under these names. */
        val categoryType get() = category_type
        val entranceBizCode get() = entrance_biz_code
        val defaultSelect get() = default_select
        val scribeProduct get() = scribe_product
        /**
         * meidou_product is a var, so this setter can replace the list after decoding.
         */
        var meidouProduct
            get() = meidou_product
            set(value) {
                meidou_product = value
            }
    }
}
