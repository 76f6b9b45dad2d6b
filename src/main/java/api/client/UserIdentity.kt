package api.client

/**
 * 用户身份标识。
 */
interface UserIdentity {
    /**
     * Non-null by type, so implementers must always supply a string.
     */
    val uid: String
    val signature: String
}
