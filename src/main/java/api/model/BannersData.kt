/*
 * Holds a list of banner categories that Gson reads from the data key, where each category carries
 * a name, a business code, a type and two lists of banner materials typed by GetBannerData.
 * Equality and hashing cascade from the outer list into each category's fields, so two instances
 * are equal only when every category matches in the same order.
 */
package api.model

import com.google.gson.annotations.SerializedName

class BannersData {
    /**
     * Defaults to an empty list, so a missing data key leaves banners empty rather than null.
     */
    @SerializedName("data")
    val banners: List<BannerData> = emptyList()

    /**
     * 贴片数据
     */
    class BannerData {

        /**
         * 贴片类别
         */
        @SerializedName("category_name")
        var categoryName = ""

        @SerializedName("entrance_biz_code")
        var entranceBizCode = ""

        // Stays 1 when the JSON has no category_type key.
        @SerializedName("category_type")
        var categoryType = 1

        @SerializedName("scribe_banner_list")
        var scribeBannerList: List<GetBannerData.Banner.BannerMaterial> = emptyList()

        // Starts as the same empty list instance that scribeBannerList holds at construction, and
        // assigning either property later leaves the other unchanged.
        @SerializedName("meidou_banner_list")
        var meidouBannerList = scribeBannerList

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BannerData) return false

            if (categoryName != other.categoryName) return false
            if (entranceBizCode != other.entranceBizCode) return false
            if (categoryType != other.categoryType) return false
            if (scribeBannerList != other.scribeBannerList) return false
            if (meidouBannerList != other.meidouBannerList) return false

            return true
        }

        override fun hashCode(): Int {
            var result = categoryName.hashCode()
            result = 31 * result + entranceBizCode.hashCode()
            // categoryType is an Int, so it is added as its own value with no hashCode call.
            result = 31 * result + categoryType
            result = 31 * result + scribeBannerList.hashCode()
            result = 31 * result + meidouBannerList.hashCode()
            return result
        }

        override fun toString(): String {
            return "BannerData(category_name=$categoryName, entrance_biz_code=$entranceBizCode, category_type=$categoryType, scribe_banner_list=$scribeBannerList, meidou_banner_list=$meidouBannerList)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BannersData) return false

        if (banners != other.banners) return false

        return true
    }

    override fun hashCode(): Int {
        return banners.hashCode()
    }

    override fun toString(): String {
        return "BannersData(data=$banners)"
    }
}
