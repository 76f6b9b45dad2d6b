package com.renvozo.library.account.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/** One agreement linked from the login pages: its Chinese label, its page and its name elsewhere. */
public class AccountPolicyBean implements Parcelable {
    private final String label;
    private final String url;
    private final String name;

    public AccountPolicyBean(String label, String url, String name) {
        this.label = label;
        this.url = url;
        this.name = name;
    }

    protected AccountPolicyBean(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getName(Context context) {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(url);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountPolicyBean> CREATOR = new Creator<AccountPolicyBean>() {
        @Override
        public AccountPolicyBean createFromParcel(Parcel in) {
            return new AccountPolicyBean(in);
        }

        @Override
        public AccountPolicyBean[] newArray(int size) {
            return new AccountPolicyBean[size];
        }
    };
}
