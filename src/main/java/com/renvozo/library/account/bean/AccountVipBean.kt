/*
 * Wraps a list of per-app VIP entries and derives the VIP status and icon from the first entry
 * only. A null list and an empty list behave the same: status falls back to 3, vipIcon is null,
 * equals treats the two as equal and hashCode gives 0 for both. VipDetailBean equality compares
 * appId, icon and status.
 */
package com.renvozo.library.account.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccountVipBean(@SerializedName("list") var list: List<VipDetailBean>? = null) : Serializable {

    /**
     * 生效状态，列表为空时为 3
     */
    val status: Int
        get() {
            // Only the first entry counts, so a list with statuses [1, 0] gives 1.
            if (list?.isNotEmpty() == true) {
                return list!!.first().status
            }
            return 3
        }

    val vipIcon: String?
        get() {
            if (list?.isNotEmpty() == true) {
                val detail = list!!.first()
                // The icon is returned only when the first entry's status is STATUS_VIP (1). A
                // first entry with status 2 yields null even if a later entry is VIP.
                if (detail.status == STATUS_VIP) {
                    return detail.icon
                }
            }
            return null
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AccountVipBean) {
            return false
        }
        val listA = this.list
        val listB = other.list
        // Without this check, null and an empty list would compare unequal, which would break
        // consistency with hashCode, since it maps both to 0.
        if ((listA == null || listA.isEmpty()) && (listB == null || listB.isEmpty())) {
            return true
        }
        return this.list == other.list
    }

    override fun hashCode(): Int {
        var result = list
        return result?.takeIf { it.isNotEmpty() }?.hashCode() ?: 0
    }

    companion object {
        const val STATUS_VIP = 1
    }


    data class VipDetailBean(
            @SerializedName("app_id") var appId: Int = 0,
            @SerializedName("icon") var icon: String = "",
            @SerializedName("status") var status: Int = 0/* 生效状态 */
    ) : Serializable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VipDetailBean) return false

            if (appId != other.appId) return false
            if (icon != other.icon) return false
            if (status != other.status) return false

            return true
        }

        /**
         * Combines the fields with multiplier 31. For example, appId 2, status 1 and icon hash h
         * give 31*(31*2+h)+1 = 1923+31h.
         */
        override fun hashCode(): Int {
            var result = appId
            result = 31 * result + icon.hashCode()
            result = 31 * result + status
            return result
        }

        override fun toString(): String {
            return "VipDetailBean(appId=$appId, icon=$icon, status=$status)"
        }
    }
}
