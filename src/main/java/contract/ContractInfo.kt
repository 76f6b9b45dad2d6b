package contract

import api.model.ProductListData
import api.model.TransactionCreateReqData
import api.model.TransferData
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform

/**
 * Whose VIP info and contracts the subscription SDK asks for: the account id and its type (1 the
 * logged-in user, 2 the device), and whether the SDK's own pay channel is on.
 */
class ContractInfo(val accountId: String, val type: Int, val enabled: Boolean) {
    fun isSameAccount(other: ContractInfo): Boolean = accountId == other.accountId && type == other.type

    /** The order this account places for a product; the business data travels with it. */
    fun createTransaction(
        product: ProductListData.ListData,
        bindId: String,
        businessData: String,
        traceId: String,
        platform: OwnPayPlatform?
    ): TransactionCreateReqData =
        TransactionCreateReqData(type, product.productId, product.productType, accountId, traceId).apply {
            thirdProductId = product.thirdProductId
            transferId = bindId
            transferData = TransferData("", businessData, "", traceId)
        }
}
