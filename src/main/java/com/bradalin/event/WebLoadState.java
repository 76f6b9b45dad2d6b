/*
 * Interface that combines the switcher, auto event and page tracking contracts with setters for
 * session, privacy, current page and batch mode.
 */
package com.bradalin.event;

import com.renvozo.library.analytics.base.content.PrivacyControl;

public interface WebLoadState extends BraleVioHost, AutoEventAgent,
	WebPageDestinationUpdate {

	void setSessionStarted(boolean sessionBegins);

	void setPrivacyControl(PrivacyControl permission, boolean granted);

	void setCurrentPage(String pageName);

	void setBatchMode(boolean favorBatch);


	boolean isBaseMode();
}
