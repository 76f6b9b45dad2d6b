/*
 * Interface for reading and setting switchers and for reading the channel id, config and status
 * values.
 */
package com.bradalin.event;

import com.renvozo.library.analytics.base.content.Switcher;

public interface BraleVioHost {

	boolean isSwitchOn(Switcher sw);

	void updateSwitchers(boolean isOn, Switcher... sw);

	void setSwitchers(boolean isOn, Switcher... sw);

	int getAppChannelId();

	String getConfigValue();

	String getStatusValue();
}
