// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks, not served).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
