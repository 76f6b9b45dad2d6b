/*
 * Models a list of subscription contracts that Gson decodes by their JSON key names, and lets that
 * list travel as a Parcelable. GetValidContractData wraps a nullable list of ListData. Each
 * ListData writes its scalar fields into the parcel and then lets its ContractRetentionReward
 * append its own fields right after, so one contract is one unbroken run of values. Reading goes
 * back through each CREATOR, so the order in every writeToParcel must match the read order in the
 * matching constructor or createFromParcel. If they drift apart, later fields are read from the
 * wrong positions.
 */
package com.renvozo.library.talnenix.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Holds the decoded contract list under the JSON key data. The default null gives the class a
 * no-argument constructor, and null stays distinct from an empty list in parceling, equals and
 * hashCode.
 */
class GetValidContractData(@SerializedName("data")
val data: ArrayList<ListData>? = null) : Parcelable {


    /**
     * One contract row with only non-null properties. equals, hashCode and toString are written by
     * hand over all of them, so a new property must be added to both constructors, writeToParcel
     * and those three methods together.
     */
    class ListData(

        @SerializedName("contract_id")
        val contractId: Long,

        // 接入应用分配的 APPID
        @SerializedName("app_id")
        val appId: String,

        // VIP 会员类型
        @SerializedName("vip_group")
        val vipGroup: String,

        // 订阅价格
        @SerializedName("plan_amount")
        val planAmount: Long,

        // 有效时间
        @SerializedName("valid_time")
        val validTime: Long,

        // 失效时间
        @SerializedName("invalid_time")
        val invalidTime: Long,

        // 发起时货币单位
        @SerializedName("money_unit")
        val moneyUnit: String,

        // 商品，即计划名称
        @SerializedName("product_name")
        val productName: String,

        // 订阅周期
        @SerializedName("sub_period")
        val subPeriod: Int,

        // 订阅周期时长
        @SerializedName("sub_period_duration")
        val subPeriodDuration: Int,

        // 用户合同状态
        @SerializedName("user_contract_status")
        val userContractStatus: Int,

        // 发起时货币单位展示符号
        @SerializedName("money_symbol")
        val moneySymbol: String,

        // 商品id
        @SerializedName("commodity_id")
        val commodityId: String,

        // 收款方类型
        @SerializedName("receiver_type")
        val receiverType: Long,

        // 收款方id
        @SerializedName("receiver_id")
        val receiverId: String,

        // 收款方企业id
        @SerializedName("receiver_gid")
        val receiverGid: String,

        // 下一次扣费时间
        @SerializedName("next_withhold_time")
        val nextWithholdTime: Long,

        @SerializedName("pay_channel")
        val payChannel: String,

        @SerializedName("vip_name")
        val vipName: String,

        @SerializedName("vip_desc")
        val vipDesc: String,

        @SerializedName("retention_reward")
        val retentionReward: ContractRetentionReward
    ) : Parcelable {
        // Reads in exactly the order writeToParcel writes, from contractId through vipDesc. It
        // then hands the parcel to ContractRetentionReward.CREATOR, which consumes the trailing
        // reward fields. Each readString()!! turns a null string in the parcel into a
        // NullPointerException rather than a null property.
        private constructor(parcel: Parcel) : this(
            contractId = parcel.readLong(),
            appId = parcel.readString()!!,
            vipGroup = parcel.readString()!!,
            planAmount = parcel.readLong(),
            validTime = parcel.readLong(),
            invalidTime = parcel.readLong(),
            moneyUnit = parcel.readString()!!,
            productName = parcel.readString()!!,
            subPeriod = parcel.readInt(),
            subPeriodDuration = parcel.readInt(),
            userContractStatus = parcel.readInt(),
            moneySymbol = parcel.readString()!!,
            commodityId = parcel.readString()!!,
            receiverType = parcel.readLong(),
            receiverId = parcel.readString()!!,
            receiverGid = parcel.readString()!!,
            nextWithholdTime = parcel.readLong(),
            payChannel = parcel.readString()!!,
            vipName = parcel.readString()!!,
            vipDesc = parcel.readString()!!,
            retentionReward = ContractRetentionReward.CREATOR.createFromParcel(parcel)
        )


        // Empty record: numbers are 0, strings are empty, and retentionReward is a default
        // ContractRetentionReward, so nothing is null.
        constructor() : this(
            0,
            "",
            "",
            0,
            0,
            0,
            "",
            "",
            0,
            0,
            0,
            "",
            "",
            0,
            "",
            "",
            0,
            "",
            "",
            "",
            ContractRetentionReward()
        )

        // The reward is written inline through its own writeToParcel, not with writeParcelable, so
        // no class name precedes it. For that reason the reader must call
        // ContractRetentionReward.CREATOR directly.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(contractId)
            parcel.writeString(appId)
            parcel.writeString(vipGroup)
            parcel.writeLong(planAmount)
            parcel.writeLong(validTime)
            parcel.writeLong(invalidTime)
            parcel.writeString(moneyUnit)
            parcel.writeString(productName)
            parcel.writeInt(subPeriod)
            parcel.writeInt(subPeriodDuration)
            parcel.writeInt(userContractStatus)
            parcel.writeString(moneySymbol)
            parcel.writeString(commodityId)
            parcel.writeLong(receiverType)
            parcel.writeString(receiverId)
            parcel.writeString(receiverGid)
            parcel.writeLong(nextWithholdTime)
            parcel.writeString(payChannel)
            parcel.writeString(vipName)
            parcel.writeString(vipDesc)
            retentionReward.writeToParcel(parcel, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Compares every property. retentionReward goes through the data-class equals, which also
        // compares the nested Commodity by value.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ListData) return false
            if (contractId != other.contractId) return false
            if (appId != other.appId) return false
            if (vipGroup != other.vipGroup) return false
            if (planAmount != other.planAmount) return false
            if (validTime != other.validTime) return false
            if (invalidTime != other.invalidTime) return false
            if (moneyUnit != other.moneyUnit) return false
            if (productName != other.productName) return false
            if (subPeriod != other.subPeriod) return false
            if (subPeriodDuration != other.subPeriodDuration) return false
            if (userContractStatus != other.userContractStatus) return false
            if (moneySymbol != other.moneySymbol) return false
            if (commodityId != other.commodityId) return false
            if (receiverType != other.receiverType) return false
            if (receiverId != other.receiverId) return false
            if (receiverGid != other.receiverGid) return false
            if (nextWithholdTime != other.nextWithholdTime) return false
            if (payChannel != other.payChannel) return false
            if (vipName != other.vipName) return false
            if (vipDesc != other.vipDesc) return false
            if (retentionReward != other.retentionReward) return false
            return true
        }

        // Folds each property into the running result as 31 * result + hash, adding Int fields as
        // they are. For example, contractId 5 and appId "" give 5, then 31 * 5 + 0 = 155, before
        // vipGroup is folded in.
        override fun hashCode(): Int {
            var result = contractId.hashCode()
            result = 31 * result + appId.hashCode()
            result = 31 * result + vipGroup.hashCode()
            result = 31 * result + planAmount.hashCode()
            result = 31 * result + validTime.hashCode()
            result = 31 * result + invalidTime.hashCode()
            result = 31 * result + moneyUnit.hashCode()
            result = 31 * result + productName.hashCode()
            result = 31 * result + subPeriod
            result = 31 * result + subPeriodDuration
            result = 31 * result + userContractStatus
            result = 31 * result + moneySymbol.hashCode()
            result = 31 * result + commodityId.hashCode()
            result = 31 * result + receiverType.hashCode()
            result = 31 * result + receiverId.hashCode()
            result = 31 * result + receiverGid.hashCode()
            result = 31 * result + nextWithholdTime.hashCode()
            result = 31 * result + payChannel.hashCode()
            result = 31 * result + vipName.hashCode()
            result = 31 * result + vipDesc.hashCode()
            result = 31 * result + retentionReward.hashCode()
            return result
        }

        // Prints the JSON key names rather than the Kotlin property names.
        override fun toString(): String {
            return "ListData(contract_id=$contractId, app_id=$appId, vip_group=$vipGroup, plan_amount=$planAmount" +
                    ", valid_time=$validTime, invalid_time=$invalidTime, money_unit=$moneyUnit" +
                    ", product_name=$productName, sub_period=$subPeriod, sub_period_duration=$subPeriodDuration" +
                    ", user_contract_status=$userContractStatus, money_symbol=$moneySymbol" +
                    ", commodity_id=$commodityId, receiver_type=$receiverType, receiver_id=$receiverId" +
                    ", receiver_gid=$receiverGid, next_withhold_time=$nextWithholdTime, pay_channel=$payChannel" +
                    ", vip_name=$vipName, vip_desc=$vipDesc, retention_reward=$retentionReward)"
        }

        // Named CREATOR so the parceling code finds it as a static field. newArray only allocates
        // an array filled with nulls.
        companion object CREATOR : Parcelable.Creator<ListData> {
            override fun createFromParcel(parcel: Parcel): ListData {
                return ListData(parcel)
            }

            override fun newArray(size: Int): Array<ListData?> {
                return arrayOfNulls(size)
            }
        }

    }


    // a leading 0 marks a null list, otherwise 1 is followed by the size and the items
    private constructor(parcel: Parcel) : this(
        data = if (parcel.readInt() == 0) {
            null
        } else {
            // The size is read before any item, and the list is preallocated to that size. A size
            // of 0 yields an empty, non-null list.
            val size = parcel.readInt()
            val list = ArrayList<ListData>(size)
            repeat(size) {
                list.add(ListData.CREATOR.createFromParcel(parcel))
            }
            list
        }
    )

    /**
     * Layout examples: a null list writes just 0, an empty list writes 1 then 0, and two contracts
     * write 1, 2, then each contract's fields back to back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = data
        if (list == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(list.size)
        for (item in list) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Delegates to ArrayList equality, which compares contracts element by element in order. Two
     * null lists are equal, but a null list and an empty one are not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetValidContractData) return false
        if (data != other.data) return false
        return true
    }

    /**
     * A null list hashes to 0 while an empty ArrayList hashes to 1, so the two stay apart here
     * just as in equals.
     */
    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "GetValidContractData(data=$data)"
    }

    /**
     * Entry point for rebuilding the wrapper; the private constructor handles the null marker.
     */
    companion object CREATOR : Parcelable.Creator<GetValidContractData> {
        override fun createFromParcel(parcel: Parcel): GetValidContractData {
            return GetValidContractData(parcel)
        }

        override fun newArray(size: Int): Array<GetValidContractData?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * The retention offer a contract carries, as the manager window shows it: a tag, a title and a
 * subtitle over a background image, and a price that is either a commodity's price with its
 * period (priceType 1) or an amount in cents (priceType 2); priceType 0 means no offer.
 */
data class ContractRetentionReward(
    @SerializedName("price_type") val priceType: Int = 0,
    @SerializedName("tag_text") val tagText: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("sub_title") val subTitle: String = "",
    @SerializedName("background_url") val backgroundUrl: String = "",
    @SerializedName("commodity") val commodity: Commodity = Commodity(),
    @SerializedName("amount") val amount: Long = 0,
) : Parcelable {

    /**
     * Commodity is not Parcelable itself. Its price and period are flattened into the enclosing
     * reward's parcel.
     */
    data class Commodity(
        @SerializedName("price") val price: String = "",
        @SerializedName("period") val period: Int = 0,
    )

    /**
     * Writes eight values in a fixed order: priceType, the four texts, the commodity's price and
     * period, then amount. createFromParcel reads them back in the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priceType)
        parcel.writeString(tagText)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(backgroundUrl)
        parcel.writeString(commodity.price)
        parcel.writeInt(commodity.period)
        parcel.writeLong(amount)
    }

    /**
     * Zero means no file descriptors are among the contents.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContractRetentionReward> {
        /**
         * Kotlin evaluates constructor arguments left to right, which is what lines the reads up
         * with the write order. Reordering the arguments or the properties would silently swap
         * fields of the same type.
         */
        override fun createFromParcel(parcel: Parcel): ContractRetentionReward = ContractRetentionReward(
            parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
            parcel.readString()!!, Commodity(parcel.readString()!!, parcel.readInt()), parcel.readLong()
        )

        override fun newArray(size: Int): Array<ContractRetentionReward?> = arrayOfNulls(size)
    }
}
