package api.model

/**
 * The answer of the login vip check and repeat-purchase popup requests; callers read none of its
 * fields.
 */
class UserVipCheckData
