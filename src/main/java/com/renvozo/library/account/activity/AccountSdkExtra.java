/*
 * Carries the options for one account WebView page across an Intent as a Parcelable. These are the
 * page url and local base url, whether the page comes from the local H5 module, how the client id
 * is handled, the logout notice, the user agent, a token pair with expiry times, and display
 * flags. The client-id constructors fill baseUrl with the local module's index path. The Parcel
 * constructor and writeToParcel must stay in step, handling the same fields in the same order and
 * widths.
 */
package com.renvozo.library.account.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.webview.utils.WebH5ModularUtils;

/**
 * 账户的自定义参数
 */
public class AccountSdkExtra implements Parcelable {
    /**
     * Parcelable needs this so instances can be rebuilt from Intent extras; both methods only
     * forward to the Parcel constructor or allocate an array.
     */
    public static final Creator<AccountSdkExtra> CREATOR = new Creator<AccountSdkExtra>() {
        @Override
        public AccountSdkExtra createFromParcel(Parcel in) {
            return new AccountSdkExtra(in);
        }

        @Override
        public AccountSdkExtra[] newArray(int size) {
            return new AccountSdkExtra[size];
        }
    };

    public String url;

    public String baseUrl;
    /**
     * 本地页面使用到的webID
     */
    public int mAccountId = -1;
    /**
     * 使用本地资源的时候存在的其文件夹名字
     */
    public String mLocalModular;
    /**
     * 使用本地资源的时候存在的其文件夹 assets 路径
     */
    public String mLocalModularAssetsPath;
    /**
     * 是否使用本地资源
     */
    public boolean mIsLocalUrl;
    /**
     * 调用web的方法,需要将clientID参数通过js发送给H5,刷新H5页面的的token等.
     * 如果输入空,则在发生登录事件的时候将会使用当前(调用者)的clientID
     */
    public boolean mIsInitMTAppClientInfo = true;
    /**
     * 当初始化的时候,将会使用该clientid
     */
    public String mCurClientId;
    /**
     * 登出的时候是否需要通知web,默认为true
     */
    public boolean mIsNoticeLogout = true;

    public String userAgent;

    /**
     * The token fields are private with accessors, but writeToParcel still writes them, so they
     * travel inside the Intent.
     */
    private String accessToken;
    private long accessTokenExpireAt;
    private String refreshToken;
    private long refreshTokenExpireAt;

    /**
     * Defaults to true; the two-argument constructor sets it from its argument.
     */
    public boolean addToken = true;
    public boolean fromLogin;

    private boolean showTitleBar;
    private boolean showInDialog;

    public AccountSdkExtra(String curClientId) {
        this.mCurClientId = curClientId;
        // baseUrl is computed when the object is built, so an instance made from a client id
        // points at the local home page until a caller overwrites it.
        baseUrl = getAccountLocalBaseUrl();
    }

    public AccountSdkExtra(String clientId, boolean addToken) {
        this(clientId);
        this.addToken = addToken;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only would shift every later read. Each boolean comes back with the same width, byte or
     * int, that it was written with.
     */
    public AccountSdkExtra(Parcel in) {
        mAccountId = in.readInt();
        baseUrl = in.readString();
        url = in.readString();
        mIsLocalUrl = in.readByte() != 0;
        mLocalModular = in.readString();
        mLocalModularAssetsPath = in.readString();
        mIsInitMTAppClientInfo = in.readByte() != 0;
        mCurClientId = in.readString();
        mIsNoticeLogout = in.readByte() != 0;
        userAgent = in.readString();
        // addToken is true only when the written int is exactly 1, while the later int flags
        // accept any nonzero value. writeToParcel writes only 0 or 1, so both tests agree.
        addToken = in.readInt() == 1;
        accessToken = in.readString();
        accessTokenExpireAt = in.readLong();
        refreshToken = in.readString();
        refreshTokenExpireAt = in.readLong();
        fromLogin = in.readInt() != 0;
        showTitleBar = in.readInt() != 0;
        showInDialog = in.readInt() != 0;
    }

    /**
     * Gives the file path of the local H5 index page. AccountSdkWebViewActivity.onResume compares
     * page urls against this value.
     */
    public static String getAccountLocalBaseUrl() {
        return WebH5ModularUtils.getModularFilePath(MTAccount.getLocalH5ModuleName(),
            MTAccount.getLocalH5Index());
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order defines the layout the Parcel constructor reads back: mAccountId first as an
        // int, then baseUrl and url as strings, and so on.
        parcel.writeInt(mAccountId);
        parcel.writeString(baseUrl);
        parcel.writeString(url);
        parcel.writeByte((byte) (mIsLocalUrl ? 1 : 0));
        parcel.writeString(mLocalModular);
        parcel.writeString(mLocalModularAssetsPath);
        parcel.writeByte((byte) (mIsInitMTAppClientInfo ? 1 : 0));
        parcel.writeString(mCurClientId);
        parcel.writeByte((byte) (mIsNoticeLogout ? 1 : 0));
        parcel.writeString(userAgent);
        parcel.writeInt(addToken ? 1 : 0);
        parcel.writeString(accessToken);
        parcel.writeLong(accessTokenExpireAt);
        parcel.writeString(refreshToken);
        parcel.writeLong(refreshTokenExpireAt);
        parcel.writeInt(fromLogin ? 1 : 0);
        parcel.writeInt(showTitleBar ? 1 : 0);
        parcel.writeInt(showInDialog ? 1 : 0);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessTokenExpireAt() {
        return accessTokenExpireAt;
    }

    public void setAccessTokenExpireAt(long accessTokenExpireAt) {
        this.accessTokenExpireAt = accessTokenExpireAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getRefreshTokenExpireAt() {
        return refreshTokenExpireAt;
    }

    public void setRefreshTokenExpireAt(long refreshTokenExpireAt) {
        this.refreshTokenExpireAt = refreshTokenExpireAt;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isShowInDialog() {
        return showInDialog;
    }

    public void setShowInDialog(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }
}
