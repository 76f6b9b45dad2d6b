package com.renvozo.library.mtsubxml.ui

/** The account whose valid contracts are queried and then managed. */
class ContractAccountInfo(val accountType: Int, val accountId: String)
