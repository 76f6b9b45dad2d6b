package account

/** What changed in the account the app is logged in with, as the account SDK reports it. */
enum class AccountChangeEvent {
    LoginSuccess,
    Registered,
    AccountSwitched,
    AccountInfoUpdated,
    LoggedOut,
}
