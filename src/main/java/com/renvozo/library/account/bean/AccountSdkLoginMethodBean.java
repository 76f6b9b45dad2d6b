package com.renvozo.library.account.bean;

/** The answer of a help query (login method, binding, log-off), shown on the query result page. */
public class AccountSdkLoginMethodBean extends AccountSdkBaseBean {
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /** A result that only says [msg]. */
    public static AccountSdkLoginMethodBean create(String msg) {
        AccountSdkLoginMethodBean bean = new AccountSdkLoginMethodBean();
        ResponseBean response = new ResponseBean();
        response.msg = msg;
        bean.response = response;
        return bean;
    }

    public static class ResponseBean extends AccountSdkBaseBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
