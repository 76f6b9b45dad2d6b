package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin adds a no-arg constructor and absent keys keep these
 * defaults.
 */
data class EntranceCategoryConfigListByGroupData(
    @SerializedName("data")
    val data: List<CategoryConfigList>? = null
) {

    data class CategoryConfigList(
        @SerializedName("category_name")
        val categoryName: String = "",
        @SerializedName("entrance_biz_code")
        val entranceBizCode: String = "",
        @SerializedName("default_select")
        val defaultSelect: Int = 0,
        @SerializedName("prompt_text")
        val promptText: String = "",
        @SerializedName("category_type")
        val categoryType: Int = 0
    ) {
        // 记录场景码
        @SerializedName("scene_biz_code")
        private val _sceneBizCode: String? = null

        /**
         * Declared in the body, so it is left out of equals, hashCode, copy and toString.
         */
        val sceneBizCode: String
            // 提供对外访问，如果 @value 是 null 返回默认值
            get() = _sceneBizCode ?: ""

        /** The windows name a tab by its entrance biz code under this name. */
        val bizCode get() = entranceBizCode
    }
}
