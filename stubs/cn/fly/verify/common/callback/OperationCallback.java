// Stand-in for MobTech FlyVerify (package cn.fly.verify, no coordinate served): the answer of a request.
package cn.fly.verify.common.callback;

import cn.fly.verify.common.exception.VerifyException;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
