/*
 * Models the server's answer on whether to show a retention offer, decoded by Gson from snake_case
 * keys. RetentionJudgeData is a plain holder with hand-written equals, hashCode and toString. Its
 * nested RetentionReward, and the Gift inside that, are Parcelable, so the reward part can be
 * passed on alone. RetentionReward writes its own fields around the Gift's, and each private
 * Parcel constructor must read them back in that same order. The reward repeats hitAbCode,
 * retentionId and isSecondRetention from the outer object, and nothing here keeps the two copies
 * in step.
 */
package com.renvozo.library.talnenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Not Parcelable; only the retentionReward inside it can be written to a parcel.
 */
class RetentionJudgeData {
    @SerializedName("show_retention")
    var showRetention: Boolean = false

    @SerializedName("is_second_retention")
    var isSecondRetention: Boolean = false

    /**
     * lateinit with no default. Until Gson or a caller assigns it, equals, hashCode and toString
     * throw UninitializedPropertyAccessException when they reach it.
     */
    @SerializedName("retention_reward")
    lateinit var retentionReward: RetentionReward

    /**
     * ab命中变量
     */
    @SerializedName("is_hit_ab")
    var isHitAb = 0

    /**
     * Follows the same lateinit rule as retentionReward; hashCode and toString read it too.
     */
    @SerializedName("hit_ab_code")
    lateinit var hitAbCode: String

    @SerializedName("retention_id")
    var retentionId: String = ""


    /**
     * Compares the reward with RetentionReward.equals, which is value-based. Two judgments holding
     * separately decoded but equal rewards therefore count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetentionJudgeData) return false
        if (showRetention != other.showRetention) return false
        if (isSecondRetention != other.isSecondRetention) return false
        if (retentionReward != other.retentionReward) return false
        if (isHitAb != other.isHitAb) return false
        if (hitAbCode != other.hitAbCode) return false
        if (retentionId != other.retentionId) return false
        return true
    }

    /**
     * Starts from showRetention's Boolean hash and folds the rest in as 31 * result + hash.
     * isHitAb is added as the Int itself.
     */
    override fun hashCode(): Int {
        var result = showRetention.hashCode()
        result = 31 * result + isSecondRetention.hashCode()
        result = 31 * result + retentionReward.hashCode()
        result = 31 * result + isHitAb
        result = 31 * result + hitAbCode.hashCode()
        result = 31 * result + retentionId.hashCode()
        return result
    }

    override fun toString(): String {
        return "RetentionJudgeData(" +
                "show_retention=$showRetention," +
                " is_second_retention=$isSecondRetention," +
                " retention_reward=$retentionReward," +
                " is_hit_ab=$isHitAb," +
                " hit_ab_code=$hitAbCode," +
                " retention_id=$retentionId)"
    }

    /**
     * Declares no primary constructor. Every property is assigned in the long secondary
     * constructor, and the other two constructors delegate to it.
     */
    class RetentionReward : Parcelable {
        @SerializedName("reward_type")
        val rewardType: Int //奖励类型

        @SerializedName("gift")
        val gift: Gift

        /**
         * Kept as Number so its boxed type survives parceling through writeSerializable. equals
         * compares boxed values, so an Int 0 and a Long 0 count as different.
         */
        @SerializedName("reward_amount")
        val rewardAmount: Number //实际优惠金额

        @SerializedName("reward_amount_sign")
        var rewardAmountSign: String //优惠金额符号

        @SerializedName("coupon_url")
        val couponUrl: String //优惠券跳转链接

        @SerializedName("icon_url")
        val iconUrl: String //图标链接

        @SerializedName("pop_ups_url")
        val popUpsUrl: String //弹窗链接

        @SerializedName("coupon_desc")
        val couponDesc: String //优惠券描述

        @SerializedName("common_desc")
        val commonDesc: String

        @SerializedName("gift_suffix")
        val giftSuffix: String //赠送订阅提示

        @SerializedName("extra_desc")
        val extraDesc: String

        @SerializedName("hit_ab_code")
        val hitAbCode: String

        @SerializedName("retention_id")
        var retentionId: String

        /**
         * Mutable, like rewardAmountSign and retentionId, so these three can change after
         * construction while the other properties stay fixed.
         */
        @SerializedName("is_second_retention")
        var isSecondRetention: Boolean


        /**
         * Reads in the same order writeToParcel writes. That order is rewardType, the Gift's four
         * values, the serialized amount, then ten strings from reward_amount_sign to retention_id.
         * It ends with an Int flag, where any nonzero value means true.
         */
        private constructor(parcel: Parcel) : this(
            rewardType = parcel.readInt(),
            gift = Gift.CREATOR.createFromParcel(parcel),
            reward_amount = parcel.readSerializable() as Number,
            reward_amount_sign = parcel.readString()!!,
            coupon_url = parcel.readString()!!,
            icon_url = parcel.readString()!!,
            pop_ups_url = parcel.readString()!!,
            coupon_desc = parcel.readString()!!,
            common_desc = parcel.readString()!!,
            gift_suffix = parcel.readString()!!,
            extra_desc = parcel.readString()!!,
            hit_ab_code = parcel.readString()!!,
            retention_id = parcel.readString()!!,
            isSecondRetention = parcel.readInt() != 0
        )

        /**
         * Empty reward: zero type, a default Gift, the amount boxed as an Int 0, and empty
         * strings.
         */
        constructor() : this(
            rewardType = 0,
            gift = Gift(),
            reward_amount = 0,
            reward_amount_sign = "",
            coupon_url = "",
            icon_url = "",
            pop_ups_url = "",
            coupon_desc = "",
            common_desc = "",
            gift_suffix = "",
            extra_desc = "",
            hit_ab_code = "",
            retention_id = "",
            isSecondRetention = false
        )

        /**
         * The snake_case parameter names are the named arguments the other two constructors pass.
         * Renaming one means updating both call sites.
         */
        constructor(
            rewardType: Int,
            gift: Gift,
            reward_amount: Number,
            reward_amount_sign: String,
            coupon_url: String,
            icon_url: String,
            pop_ups_url: String,
            coupon_desc: String,
            common_desc: String,
            gift_suffix: String,
            extra_desc: String,
            hit_ab_code: String,
            retention_id: String,
            isSecondRetention: Boolean
        ) {
            this.rewardType = rewardType
            this.gift = gift
            this.rewardAmount = reward_amount
            this.rewardAmountSign = reward_amount_sign
            this.couponUrl = coupon_url
            this.iconUrl = icon_url
            this.popUpsUrl = pop_ups_url
            this.couponDesc = coupon_desc
            this.commonDesc = common_desc
            this.giftSuffix = gift_suffix
            this.extraDesc = extra_desc
            this.hitAbCode = hit_ab_code
            this.retentionId = retention_id
            this.isSecondRetention = isSecondRetention
        }

        /**
         * Holds a Number id kept through writeSerializable, a name, a period count and a period
         * duration stored as text.
         */
        class Gift : Parcelable {
            @SerializedName("gift_id")
            val giftId: Number

            @SerializedName("gift_name")
            val giftName: String

            @SerializedName("sub_period")
            val subPeriod: Int

            @SerializedName("sub_period_duration")
            val subPeriodDuration: String


            /**
             * Reads id, name, subPeriod and duration in the order writeToParcel writes them.
             */
            private constructor(parcel: Parcel) : this(
                gift_id = parcel.readSerializable() as Number,
                gift_name = parcel.readString()!!,
                subPeriod = parcel.readInt(),
                sub_period_duration = parcel.readString()!!
            )

            /**
             * The default id is a boxed Int 0. It equals another Gift's id only if that id is also
             * an Int 0.
             */
            constructor() : this(
                gift_id = 0,
                gift_name = "",
                subPeriod = 0,
                sub_period_duration = ""
            )

            constructor(
                gift_id: Number,
                gift_name: String,
                subPeriod: Int,
                sub_period_duration: String
            ) {
                this.giftId = gift_id
                this.giftName = gift_name
                this.subPeriod = subPeriod
                this.subPeriodDuration = sub_period_duration
            }

            /**
             * Compares all four values, and the Number id compares by boxed type as well as value.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Gift) return false
                if (giftId != other.giftId) return false
                if (giftName != other.giftName) return false
                if (subPeriod != other.subPeriod) return false
                if (subPeriodDuration != other.subPeriodDuration) return false
                return true
            }

            /**
             * Folds giftId, giftName, subPeriod and subPeriodDuration in with the 31 multiplier,
             * adding subPeriod as the Int itself. A default Gift hashes to 0 at every step.
             */
            override fun hashCode(): Int {
                var result = giftId.hashCode()
                result = 31 * result + giftName.hashCode()
                result = 31 * result + subPeriod
                result = 31 * result + subPeriodDuration.hashCode()
                return result
            }

            override fun toString(): String {
                return "Gift(gift_id=$giftId," +
                        " gift_name=$giftName," +
                        " sub_period=$subPeriod," +
                        " sub_period_duration=$subPeriodDuration)"
            }

            /**
             * Called by RetentionReward.writeToParcel in the middle of the reward's own fields, so
             * these four values sit between rewardType and the amount.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeSerializable(giftId)
                parcel.writeString(giftName)
                parcel.writeInt(subPeriod)
                parcel.writeString(subPeriodDuration)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<Gift> {
                override fun createFromParcel(parcel: Parcel): Gift {
                    return Gift(parcel)
                }

                override fun newArray(size: Int): Array<Gift?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Checks every property, including the Gift by value and the boxed amount by type and
         * value.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RetentionReward) return false
            if (rewardType != other.rewardType) return false
            if (gift != other.gift) return false
            if (rewardAmount != other.rewardAmount) return false
            if (rewardAmountSign != other.rewardAmountSign) return false
            if (couponUrl != other.couponUrl) return false
            if (iconUrl != other.iconUrl) return false
            if (popUpsUrl != other.popUpsUrl) return false
            if (couponDesc != other.couponDesc) return false
            if (commonDesc != other.commonDesc) return false
            if (giftSuffix != other.giftSuffix) return false
            if (extraDesc != other.extraDesc) return false
            if (hitAbCode != other.hitAbCode) return false
            if (retentionId != other.retentionId) return false
            if (isSecondRetention != other.isSecondRetention) return false
            return true
        }

        /**
         * Seeds the result with rewardType directly, then folds each further field in as 31 *
         * result + hash. For rewardType 2 and a default Gift, which hashes to 0, the second step
         * gives 62.
         */
        override fun hashCode(): Int {
            var result = rewardType
            result = 31 * result + gift.hashCode()
            result = 31 * result + rewardAmount.hashCode()
            result = 31 * result + rewardAmountSign.hashCode()
            result = 31 * result + couponUrl.hashCode()
            result = 31 * result + iconUrl.hashCode()
            result = 31 * result + popUpsUrl.hashCode()
            result = 31 * result + couponDesc.hashCode()
            result = 31 * result + commonDesc.hashCode()
            result = 31 * result + giftSuffix.hashCode()
            result = 31 * result + extraDesc.hashCode()
            result = 31 * result + hitAbCode.hashCode()
            result = 31 * result + retentionId.hashCode()
            result = 31 * result + isSecondRetention.hashCode()
            return result
        }

        /**
         * Prints the JSON key names; the leading empty string only starts the concatenation.
         */
        override fun toString(): String {
            return "" +
                    "RetentionReward(" +
                    "reward_type=$rewardType," +
                    " gift=$gift," +
                    " reward_amount=$rewardAmount," +
                    " reward_amount_sign=$rewardAmountSign," +
                    " coupon_url=$couponUrl," +
                    " icon_url=$iconUrl," +
                    " pop_ups_url=$popUpsUrl," +
                    " coupon_desc=$couponDesc," +
                    " common_desc=$commonDesc," +
                    " gift_suffix=$giftSuffix," +
                    " extra_desc=$extraDesc," +
                    " hit_ab_code=$hitAbCode," +
                    " retention_id=$retentionId, " +
                    "is_second_retention=$isSecondRetention" +
                    ")"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * isSecondRetention goes out as 1 or 0 because the reading side turns the Int back into a
         * Boolean with != 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(rewardType)
            gift.writeToParcel(parcel, flags)
            parcel.writeSerializable(rewardAmount)
            parcel.writeString(rewardAmountSign)
            parcel.writeString(couponUrl)
            parcel.writeString(iconUrl)
            parcel.writeString(popUpsUrl)
            parcel.writeString(couponDesc)
            parcel.writeString(commonDesc)
            parcel.writeString(giftSuffix)
            parcel.writeString(extraDesc)
            parcel.writeString(hitAbCode)
            parcel.writeString(retentionId)
            parcel.writeInt(if (isSecondRetention) 1 else 0)
        }

        /**
         * Entry point the parceling code uses to rebuild a reward through the private constructor.
         * newArray only allocates an array filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<RetentionReward> {
            override fun createFromParcel(parcel: Parcel): RetentionReward {
                return RetentionReward(parcel)
            }

            override fun newArray(size: Int): Array<RetentionReward?> {
                return arrayOfNulls(size)
            }
        }
    }
}
