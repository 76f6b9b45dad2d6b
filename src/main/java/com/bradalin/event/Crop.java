/*
 * Service connection that starts the request exchange with SERService after WebContent binds it.
 * The reply handler shares the same probe and context.
 */
package com.bradalin.event;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.bradalin.sub.SERService;
import com.bradalin.tm.Blueprint;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import lombok.SneakyThrows;

/**
 * On connect, sends SERService.MSG_REQUEST with a reply messenger whose handler, a Blueprint, runs
 * on the main looper.
 */
public final class Crop implements ServiceConnection {
	public final WebViewProbe probe;
	public final Context context;
	/**
	 * Assigned on each connection and not cleared on disconnect.
	 */
	public Messenger serviceMessenger;

	public Crop(WebViewProbe probe, Context context) {
		this.probe = probe;
		this.context = context;
	}

	/**
	 * SneakyThrows lets the RemoteException from send propagate without a throws clause.
	 */
	@SneakyThrows
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		TeemoLog.d("dr", "c ser");
		serviceMessenger = new Messenger(service);
		Messenger replyMessenger = new Messenger(
			new Handler(Looper.getMainLooper(), new Blueprint(probe, context)));
		// replyTo is set before sending so the service has a messenger to answer on.
		Message message = Message.obtain(null, SERService.MSG_REQUEST);
		message.replyTo = replyMessenger;
		if (serviceMessenger != null) {
			serviceMessenger.send(message);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		TeemoLog.d("dr", "dis ser");
	}
}
