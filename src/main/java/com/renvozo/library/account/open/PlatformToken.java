package com.renvozo.library.account.open;

/** The token a third-party platform login returned, which the account server exchanges for a login. */
public class PlatformToken {
    private String accessToken;
    private String expiresIn;
    private String refreshToken;
    private String taobao_user_nick;
    private String taobao_avatar_url;
    private long yyUid;
    private String cnBizSeq;
    private int cnMode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTaobao_user_nick() {
        return taobao_user_nick;
    }

    public String getTaobao_avatar_url() {
        return taobao_avatar_url;
    }

    public long getYyUid() {
        return yyUid;
    }

    public String getCnBizSeq() {
        return cnBizSeq;
    }

    public void setCnBizSeq(String cnBizSeq) {
        this.cnBizSeq = cnBizSeq;
    }

    public int getCnMode() {
        return cnMode;
    }

    public void setCnMode(int cnMode) {
        this.cnMode = cnMode;
    }
}
