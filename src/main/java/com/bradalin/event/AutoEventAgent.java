/*
 * Interface for starting auto tracking, sending auto events with params, and setting user info and
 * the referrer.
 */
package com.bradalin.event;

import android.net.Uri;

import com.renvozo.library.analytics.base.observer.param.EventParam;

@SuppressWarnings("unused")
public interface AutoEventAgent {

	void start();

	void trackAutoEvent(String eventId, EventParam.Param... params);

	void setUserInfo(String nickName, String sinaId, String uid, String email);

	void setReferrerUri(Uri referrer);
}
