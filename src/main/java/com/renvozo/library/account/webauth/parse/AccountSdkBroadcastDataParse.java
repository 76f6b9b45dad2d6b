package com.renvozo.library.account.webauth.parse;

import org.json.JSONObject;

/** Handles the data of one command another app of the account broadcast; true when handled. */
public abstract class AccountSdkBroadcastDataParse {
    public abstract boolean parse(JSONObject jsonObject);
}
