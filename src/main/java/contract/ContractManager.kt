package contract

import com.renvozo.library.talnenix.core.api.DefaultAccount
import api.model.VipInfoByEntranceData
import com.renvozo.library.talnenix.bean.GetValidContractData
import subscription.config.TalneNixConfig

/**
 * The last VIP info and the last valid contract the subscription SDK fetched, each with the account
 * it was fetched for; they count only while that account is still the current one.
 */
object ContractManager {
    @JvmField
    @Volatile
    var vipEntry: VipEntry? = null

    @JvmField
    @Volatile
    var contractEntry: ContractEntry? = null

    /** The current account: the logged-in user, else the device. */
    @JvmStatic
    fun info(): ContractInfo =
        ContractInfo(DefaultAccount.getAccountId(), DefaultAccount.getAccountType().toInt(), TalneNixConfig.isEnabled())

    /** The current account's cached VIP info; null when none is cached for it. */
    @JvmStatic
    fun getVipInfo(): VipInfoByEntranceData.VipInfo? =
        vipEntry?.takeIf { it.key.isSameAccount(info()) }?.data?.vipInfo

    /** The current account's cached valid contract; null when none is cached for it. */
    @JvmStatic
    fun currentContract(): GetValidContractData.ListData? =
        contractEntry?.takeIf { it.contractInfo.isSameAccount(info()) }?.content

    class VipEntry(val key: ContractInfo, val data: VipInfoByEntranceData)

    class ContractEntry(val contractInfo: ContractInfo, val content: GetValidContractData.ListData)
}
