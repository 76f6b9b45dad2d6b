package com.renvozo.belrovio.foundation.application

import app.account.AccountService
import app.account.AccountServiceImpl

/** The account service the app runs with: the account SDK's. */
fun productionAccountService(): AccountService = AccountServiceImpl
