/*
 * Holds a rights description that Gson reads: a main title and a sub title, a list of highlighted
 * key and value items and a list of tip strings, each nullable and null when its key is missing.
 * Equality checks every field and goes into ShowItems for the item list, and hashing covers the
 * same fields, so equal objects hash alike.
 */
package api.model

import com.google.gson.annotations.SerializedName

class UserRightsInfoData {
    @SerializedName("main_title")
    var mainTitle: String? = null //主标题

    @SerializedName("sub_title")
    var subTitle: String? = null //副标题

    /**
     * The list is mutable, so editing its items in place after parsing changes this object's hash
     * and equality.
     */
    @SerializedName("show_items")
    var showItems: MutableList<ShowItems>? = null //高亮阐述

    @SerializedName("show_tips")
    var showTips: MutableList<String>? = null // 提示说明

    class ShowItems {
        @SerializedName("key")
        var key: String? = null //标题

        @SerializedName("value")
        var value: String? = null

        @SerializedName("light_words")
        var lightWords: String? = null //高亮词

        /**
         * Two items are equal when key, value and lightWords all match, and a null matches only
         * another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowItems) return false

            if (key != other.key) return false
            if (value != other.value) return false
            if (lightWords != other.lightWords) return false

            return true
        }

        /**
         * A null key, value or lightWords contributes 0. Items that are equal
         * hash alike.
         */
        override fun hashCode(): Int {
            var result = key?.hashCode() ?: 0
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + (lightWords?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ShowItems(key=$key, value=$value, light_words=$lightWords)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserRightsInfoData) return false

        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        // The lists are compared element by element in order through ShowItems.equals, and a null
        // list equals only another null list.
        if (showItems != other.showItems) return false
        if (showTips != other.showTips) return false

        return true
    }

    /**
     * A null mainTitle, subTitle, showItems or showTips contributes 0. The list
     * hashes depend on element order and on ShowItems.hashCode.
     */
    override fun hashCode(): Int {
        var result = mainTitle?.hashCode() ?: 0
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (showItems?.hashCode() ?: 0)
        result = 31 * result + (showTips?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserRightsInfoData(main_title=$mainTitle, sub_title=$subTitle, show_items=$showItems, show_tips=$showTips)"
    }
}
