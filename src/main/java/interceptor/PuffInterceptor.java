/*
 * Contract for a chain stage: intercept handles the task and usually calls proceed, onError maps a
 * failure to a response, and onHandleCommand receives broadcast commands.
 */
package interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.interceptor.PuffCommand;

/**
 * 拦截器
 */
public interface PuffInterceptor {

    default String getName() {
        return "not implement";
    }

    // 指令处理
    void onHandleCommand(InterceptorChain interceptorChain, PuffCommand command);

    // 错误处理
    Puff.PuffResponse onError(Throwable e);

    // 拦截处理
    Puff.PuffResponse intercept(InterceptorChain interceptorChain) throws Exception;
}
