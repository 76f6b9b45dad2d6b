package contract

/**
 * Whose VIP info and contracts the subscription SDK asks for: the account id and its type (1 the
 * logged-in user, 2 the device), and whether the SDK's own pay channel is on.
 */
class ContractInfo(val accountId: String, val type: Int, val enabled: Boolean) {
    fun isSameAccount(other: ContractInfo): Boolean = accountId == other.accountId && type == other.type
}
