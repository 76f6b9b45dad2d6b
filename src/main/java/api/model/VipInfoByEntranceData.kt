/*
 * Models the membership state that Gson reads for one entrance: an account type and id, an
 * optional VipInfo with flags, times, trial data and a nested Membership level, and a list of
 * RightsInfo quota entries. Each nested class defines its own equality, hashing and string form
 * over its fields, and the outer classes call the inner ones, so equality of the whole object
 * reaches down to Membership and to every RightsInfo in list order. VipInfo also derives vipStatus
 * from isVip and inTrialPeriod.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Each property here is a read-only constructor parameter with no default, unlike RightsInfo,
 * whose fields are mutable and preset.
 */
class VipInfoByEntranceData(
    @SerializedName("account_type")
    val accountType: Int,
    @SerializedName("account_id")
    val accountId: String?,
    @SerializedName("vip_info")
    val vipInfo: VipInfo?,
    @SerializedName("rights_info")
    val rightsInfo: List<RightsInfo>
) {

    /**
     * 会员信息
     */
    class VipInfo(
        @SerializedName("is_vip")
        val isVip: Boolean,
        @SerializedName("use_vip")
        val useVip: Boolean,
        @SerializedName("limit_type")
        val limitType: Int,
        @SerializedName("valid_time")
        val validTime: Long,
        @SerializedName("invalid_time")
        val invalidTime: Long,
        @SerializedName("derive_type")
        val deriveType: Int,
        @SerializedName("derive_type_name")
        val deriveTypeName: String?,
        @SerializedName("have_valid_contract")
        val haveValidContract: Boolean,
        @SerializedName("show_renew_flag")
        val showRenewFlag: Boolean,
        @SerializedName("in_trial_period")
        val inTrialPeriod: Boolean,
        @SerializedName("trial_period_invalid_time")
        val trialPeriodInvalidTime: Long,
        @SerializedName("sub_type")
        val subType: Int,
        @SerializedName("expire_days")
        val expireDays: Int,
        @SerializedName("sub_type_name")
        val subTypeName: String?,
        @SerializedName("membership")
        val membership: Membership?,
        @SerializedName("active_promotion_status")
        val activePromotionStatus: Int,
        @SerializedName("active_product_d")
        val activeProductD: Long,
        @SerializedName("active_order_id")
        val activeOrderId: Long,
        @SerializedName("show_tips")
        val showTips: String?,
        @SerializedName("question_mark_flag")
        val questionMarkFlag: Boolean,
        @SerializedName("multi_level_user_identity_text")
        val multiLevelUserIdentityText: MutableList<String>
    ) {

        /**
         * 会员信息
         */
        class Membership(
            @SerializedName("display_name")
            val displayName: String?,
            @SerializedName("level_name")
            val levelName: String?,
            @SerializedName("id")
            val id: Long,
            @SerializedName("level")
            val level: Long
        ) {
            /**
             * Compares id and level first, as plain Long values, then the nullable names; this
             * order differs from the constructor's order but gives the same result.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Membership) return false

                if (id != other.id) return false
                if (displayName != other.displayName) return false
                if (level != other.level) return false
                if (levelName != other.levelName) return false

                return true
            }

            /**
             * A null displayName or levelName contributes 0. id and level are Long values hashed with
             * Long.hashCode, which folds the high and low 32 bits together.
             */
            override fun hashCode(): Int {
                // Example: with id 7, level 2 and both names null, the steps give 7, 217, 31 × 217
                // + 2 = 6729 and then 208599.
                var result = id.hashCode()
                result = 31 * result + (displayName?.hashCode() ?: 0)
                result = 31 * result + level.hashCode()
                result = 31 * result + (levelName?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "Membership(id=$id, display_name=$displayName, level=$level, level_name=$levelName)"
            }
        }

        // Checks all 21 constructor properties, while vipStatus needs no check of its own because
        // it comes from isVip and inTrialPeriod.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VipInfo) return false

            if (isVip != other.isVip) return false
            if (useVip != other.useVip) return false
            if (limitType != other.limitType) return false
            if (validTime != other.validTime) return false
            if (invalidTime != other.invalidTime) return false
            if (deriveType != other.deriveType) return false
            if (deriveTypeName != other.deriveTypeName) return false
            if (haveValidContract != other.haveValidContract) return false
            if (showRenewFlag != other.showRenewFlag) return false
            if (inTrialPeriod != other.inTrialPeriod) return false
            if (trialPeriodInvalidTime != other.trialPeriodInvalidTime) return false
            if (subType != other.subType) return false
            if (expireDays != other.expireDays) return false
            if (subTypeName != other.subTypeName) return false
            // Uses Membership.equals, so two separately parsed but identical memberships match,
            // and a null matches only a null.
            if (membership != other.membership) return false
            if (activePromotionStatus != other.activePromotionStatus) return false
            if (activeProductD != other.activeProductD) return false
            if (activeOrderId != other.activeOrderId) return false
            if (showTips != other.showTips) return false
            if (questionMarkFlag != other.questionMarkFlag) return false
            // Compares the identity text lists element by element, in order.
            if (multiLevelUserIdentityText != other.multiLevelUserIdentityText) return false

            return true
        }

        // A null deriveTypeName, subTypeName, showTips or membership contributes
        // 0. limitType, subType and expireDays are added directly, because an Int hashes to its
        // own value. Booleans hash to 1231 for true and 1237 for false.
        override fun hashCode(): Int {
            // Example: with isVip true and useVip false, the first two steps give 1231 and then 31
            // × 1231 + 1237 = 39398.
            var result = isVip.hashCode()
            result = 31 * result + useVip.hashCode()
            result = 31 * result + limitType
            // validTime is a Long, so a non-negative value below 2^31 hashes to itself and larger
            // values fold their high bits in.
            result = 31 * result + validTime.hashCode()
            result = 31 * result + invalidTime.hashCode()
            // deriveType and activePromotionStatus are Ints, so hashCode() returns the same value
            // that direct addition gives for limitType.
            result = 31 * result + deriveType.hashCode()
            result = 31 * result + (deriveTypeName?.hashCode() ?: 0)
            result = 31 * result + haveValidContract.hashCode()
            result = 31 * result + showRenewFlag.hashCode()
            result = 31 * result + inTrialPeriod.hashCode()
            result = 31 * result + trialPeriodInvalidTime.hashCode()
            result = 31 * result + subType
            result = 31 * result + expireDays
            result = 31 * result + (subTypeName?.hashCode() ?: 0)
            result = 31 * result + (membership?.hashCode() ?: 0)
            result = 31 * result + activePromotionStatus.hashCode()
            result = 31 * result + activeProductD.hashCode()
            result = 31 * result + activeOrderId.hashCode()
            result = 31 * result + (showTips?.hashCode() ?: 0)
            result = 31 * result + questionMarkFlag.hashCode()
            // The list hash depends on both content and order, so editing this MutableList changes
            // the hash of the whole VipInfo.
            result = 31 * result + multiLevelUserIdentityText.hashCode()
            // Each step multiplies and adds in Int arithmetic, which wraps around on overflow
            // without raising an error.
            return result
        }

        // vipStatus is not printed; for example, isVip true with inTrialPeriod true gives 2, and
        // isVip false gives 0 whatever inTrialPeriod holds.
        override fun toString(): String {
            return "VipInfo(is_vip=$isVip, use_vip=$useVip, limit_type=$limitType, valid_time=$validTime, invalid_time=$invalidTime, derive_type=$deriveType, derive_type_name=$deriveTypeName, have_valid_contract=$haveValidContract, show_renew_flag=$showRenewFlag, in_trial_period=$inTrialPeriod, trial_period_invalid_time=$trialPeriodInvalidTime, sub_type=$subType, expire_days=$expireDays, sub_type_name=$subTypeName, membership=$membership, active_promotion_status=$activePromotionStatus, active_product_d=$activeProductD, active_order_id=$activeOrderId, show_tips=$showTips, question_mark_flag=$questionMarkFlag, multi_level_user_identity_text=$multiLevelUserIdentityText)"
        }

        /** 0: not a member, 1: a member, 2: a member in the trial period. Read by VipUserDialogCallback. */
        val vipStatus: Int get() = if (!isVip) 0 else if (inTrialPeriod) 2 else 1
    }

    /**
     * 权益信息
     */
    class RightsInfo {
        //权益id
        @SerializedName("commodity_id")
        var commodityId = ""

        //权益名称
        @SerializedName("commodity_name")
        var commodityName = ""

        //当前额度-总
        @SerializedName("commodity_count")
        var commodityCount = -1

        //当前额度-单位
        @SerializedName("commodity_unit")
        var commodityUnit = ""

        //额度-展示内容
        @SerializedName("show_tips")
        var showTips = ""

        //额度-链接文案
        @SerializedName("link_words")
        var linkWords = ""

        /**
         * RightsInfo's fields are mutable and preset, so any key the JSON omits keeps its default
         * (commodityCount stays -1), and two entries are equal only when all six fields match.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RightsInfo) return false

            if (commodityId != other.commodityId) return false
            if (commodityName != other.commodityName) return false
            if (commodityCount != other.commodityCount) return false
            if (commodityUnit != other.commodityUnit) return false
            if (showTips != other.showTips) return false
            if (linkWords != other.linkWords) return false

            return true
        }

        /**
         * Example: with every string empty and commodityCount -1, the steps give 0, 0, -1, -31,
         * -961 and -29791.
         */
        override fun hashCode(): Int {
            var result = commodityId.hashCode()
            result = 31 * result + commodityName.hashCode()
            // commodityCount is added as its own Int value, so the default -1 contributes -1 at
            // this step.
            result = 31 * result + commodityCount
            result = 31 * result + commodityUnit.hashCode()
            result = 31 * result + showTips.hashCode()
            result = 31 * result + linkWords.hashCode()
            return result
        }

        override fun toString(): String {
            return "RightsInfo(commodity_id=$commodityId, commodity_name=$commodityName, commodity_count=$commodityCount, commodity_unit=$commodityUnit, show_tips=$showTips, link_words=$linkWords)"
        }
    }

    /**
     * Compares accountType and accountId, then vipInfo through VipInfo.equals, then rightsInfo
     * element by element in list order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VipInfoByEntranceData) return false

        if (accountType != other.accountType) return false
        if (accountId != other.accountId) return false
        if (vipInfo != other.vipInfo) return false
        if (rightsInfo != other.rightsInfo) return false

        return true
    }

    /**
     * A null accountId or vipInfo contributes 0. The hash starts from accountType's own value; for
     * example, accountType 1 gives 1, and each later field is then folded in with 31.
     */
    override fun hashCode(): Int {
        var result = accountType
        result = 31 * result + (accountId?.hashCode() ?: 0)
        result = 31 * result + (vipInfo?.hashCode() ?: 0)
        // The rightsInfo hash combines each RightsInfo.hashCode in order, so reordering the
        // entries changes the result.
        result = 31 * result + rightsInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "VipInfoByEntranceData(account_type=$accountType, account_id=$accountId, vip_info=$vipInfo, rights_info=$rightsInfo)"
    }
}
