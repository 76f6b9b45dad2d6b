package api.client

/**
 * 用户身份标识。
 */
interface UserIdentity {
    /** Null while logged out. */
    val uid: String?

    /** The account's access token; null while logged out. */
    val signature: String?
}
