/*
 * Gson response model that nests a banner and its list of materials. Every field is nullable or
 * defaulted, so a JSON key that is absent leaves a null or a zero.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class GetBannerData(
    @SerializedName("banner")
    var banner: Banner? = null
) {
    data class Banner(
        @SerializedName("material_list")
        var material_list: List<BannerMaterial>? = null
    ) {
        /**
         * One material entry. The numeric type and id default to 0 and the URLs default to null.
         */
        data class BannerMaterial(
            @SerializedName("banner_material_type")
            var banner_material_type: Int = 0,
            @SerializedName("promote_material_id")
            var promote_material_id: Long = 0,
            @SerializedName("cover_url")
            var cover_url: String? = null,
            @SerializedName("file_url")
            var file_url: String? = null,
            @SerializedName("skip_url")
            var skip_url: String? = null,
            @SerializedName("front_picture_url")
            var front_picture_url: String? = null
        )
    }
}
