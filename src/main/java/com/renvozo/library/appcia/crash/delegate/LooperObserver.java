/*
 * Callbacks for the start, completion and failure of one looper message dispatch.
 */
package com.renvozo.library.appcia.crash.delegate;

import android.os.Message;

public interface LooperObserver {
	void dispatchingThrewException(Object token, Message msg, Exception exception);
	
	Object messageDispatchStarting();
	
	void messageDispatched(Object token, Message msg);
}
