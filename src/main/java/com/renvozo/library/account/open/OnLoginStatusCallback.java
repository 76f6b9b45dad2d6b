package com.renvozo.library.account.open;

// 登录流程执行完毕回调接口
public interface OnLoginStatusCallback {
    // 登录结束回调：success：当前登录状态
    void onComplete(boolean success);
}
