/*
 * Installs a dynamic proxy as the observer of android.os.Looper through reflection, and routes its
 * three callbacks to the LooperObserver held in a static field. setupLooperObserver installs the
 * proxy only on its first successful run; later calls just replace the field. stopLooperObserver
 * clears the field. After that the proxy keeps receiving callbacks but does nothing and returns
 * null. Reflection failures are logged and leave the field as it was.
 */
package com.renvozo.library.appcia.crash.delegate;

import android.os.Message;

import com.renvozo.library.appcia.base.log.AppCIALog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LooperObserverHelper {
	private static final String TAG = "LO";
	/**
	 * Volatile so that the unlocked first check sees a value set inside the lock by another
	 * thread.
	 */
	private static volatile boolean isRegisterProxy = false;
	/**
	 * Current target of the proxy; while it is null, every callback is ignored.
	 */
	private static LooperObserver sLObserver;
	
	public static void setupLooperObserver( LooperObserver LooperObserver ) {
		// A null argument only logs and changes nothing.
		if (LooperObserver == null) {
			AppCIALog.d1("LO", "API < 28, Looper.Observer not available");
		} else {
			try {
				if (!LooperObserverHelper.isRegisterProxy) {
					synchronized(LooperObserverHelper.class) {
						// Second check under the lock, so that two racing callers install the
						// proxy only once.
						if (!LooperObserverHelper.isRegisterProxy) {
							// Install a proxy for the hidden Looper.Observer through reflection, once per process
							Class<?> looperClass = Class.forName("android.os.Looper");
							Object[] setObserverArgs = new Object[1];
							Class<?> observerClass = Class.forName("android.os.Looper$Observer");
							setObserverArgs[0] = Proxy.newProxyInstance(observerClass.getClassLoader(), new Class[] {observerClass}, new LooperObserverHelper.ObserverInvocationHandler());
							Method setObserverMethod = looperClass.getDeclaredMethod("setObserver", new Class[] {observerClass});
							setObserverMethod.setAccessible(true);
							// Invoked with a null receiver, so setObserver is called as a static
							// method.
							setObserverMethod.invoke((Object)null, setObserverArgs);
							// Set only after invoke succeeds, so a failed attempt is retried on
							// the next call.
							LooperObserverHelper.isRegisterProxy = true;
						}
					}
				}
				
				// Replaces any earlier observer; only one receives callbacks at a time.
				LooperObserverHelper.sLObserver = LooperObserver;
			}catch (Throwable e) {
				AppCIALog.e("LO", e, "Err set l");
			}
		}
	}
	
	public static void stopLooperObserver() {
		if (LooperObserverHelper.sLObserver != null) {
			LooperObserverHelper.sLObserver = null;
		}
		
	}
	
	public static class ObserverInvocationHandler implements InvocationHandler {
		private ObserverInvocationHandler() {
		}
	
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				// Read once into a local so that a concurrent stopLooperObserver can't null it
				// between the check and the calls.
				LooperObserver observer = LooperObserverHelper.sLObserver;
				if (observer != null) {
					String methodName = method.getName();
					byte methodIndex = -1;
					// Picks a case by hash code, then equals confirms the exact name. Any other
					// method name keeps index -1 and falls through to return null.
					switch(methodName.hashCode()) {
						case -1879582208:
							if (methodName.equals("messageDispatched")) {
								methodIndex = 1;
							}
							break;
						case 43687879:
							if (methodName.equals("dispatchingThrewException")) {
								methodIndex = 2;
							}
							break;
						case 901629185:
							if (methodName.equals("messageDispatchStarting")) {
								methodIndex = 0;
							}
					}
					
					switch(methodIndex) {
						case 0:
							// Only the start callback hands a value back to the caller; the other
							// two return null.
							return observer.messageDispatchStarting();
						case 1:
							observer.messageDispatched(args[0], (Message)args[1]);
							break;
						case 2:
							observer.dispatchingThrewException(args[0], (Message)args[1], (Exception)args[2]);
							break;
					}
				}
			}catch (Throwable e) {
				// Errors, including a failed cast of the arguments, are logged and swallowed so
				// they never propagate into message dispatch.
				AppCIALog.e("LO", e, "lper oih m f");
			}
			
			return null;
		}
	}
}
