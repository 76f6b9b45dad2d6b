package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.WebH5ModularUtils;

/**
 * 账户的自定义参数
 */
public class AccountSdkPlatExtra implements Parcelable {
    public static final Creator<AccountSdkPlatExtra> CREATOR = new Creator<AccountSdkPlatExtra>() {
        @Override
        public AccountSdkPlatExtra createFromParcel(Parcel in) {
            return new AccountSdkPlatExtra(in);
        }

        @Override
        public AccountSdkPlatExtra[] newArray(int size) {
            return new AccountSdkPlatExtra[size];
        }
    };

    public String baseUrl;

    public String platFormName;

    /**
     * baseUrl always points at index.html of the local module, not at MTAccount.getLocalH5Index()
     * as AccountSdkExtra does.
     */
    public AccountSdkPlatExtra() {
        baseUrl = WebH5ModularUtils.getModularFilePath(MTAccount.getLocalH5ModuleName(),
            "index.html");
    }

    /**
     * The read order must match writeToParcel: baseUrl first, then platFormName.
     */
    public AccountSdkPlatExtra(Parcel in) {
        baseUrl = in.readString();
        platFormName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(baseUrl);
        parcel.writeString(platFormName);
    }
}
