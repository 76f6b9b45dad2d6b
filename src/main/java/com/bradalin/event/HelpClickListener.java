/*
 * Implements BraleVioHost by querying a content provider through bridge URIs built from integer
 * codes: 401 for a switch state and 403 for the channel id. Each query reads the first column of
 * the first row. When the cursor is null or empty, or the query throws, it returns an empty
 * string, 0 or false instead.
 */
package com.bradalin.event;

import android.content.Context;
import android.database.Cursor;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.utils.IoUtil;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public final class HelpClickListener implements BraleVioHost {

	public final Context context;

	public HelpClickListener(Context context) {
		this.context = context;
	}

	/**
	 * Generic string lookup for any bridge code the caller supplies.
	 */
	public String queryString(int code) {
		String result = "";
		Cursor cursor = null;
		try {
			cursor =
				context.getContentResolver()
					.query(TeemoUtils.buildBridgeUri(context, code), null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			result = "";
			TeemoLog.e("SubFClient", e.toString());
		} finally {
			// The cursor is closed on every path, including after an exception.
			IoUtil.close(cursor);
		}
		return result;
	}

	@Override
	public int getAppChannelId() {
		int appChannelId = 0;
		Cursor cursor = null;
		try {
			cursor =
				context.getContentResolver().query(
					TeemoUtils.buildBridgeUri(context, 403),
					null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				appChannelId = cursor.getInt(0);
			}
		} catch (Exception e) {
			appChannelId = 0;
			TeemoLog.e("SubFClient", e.toString());
		} finally {
			IoUtil.close(cursor);
		}
		return appChannelId;
	}

	@Override
	public boolean isSwitchOn(Switcher sw) {
		boolean on = false;
		Cursor cursor = null;
		try {
			cursor =
				context.getContentResolver().query(
					TeemoUtils.buildBridgeUri(context, 401),
					new String[] { sw.getName() }, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Any non-zero value counts as on.
				on = cursor.getInt(0) != 0;
			}
		} catch (Exception e) {
			on = false;
			TeemoLog.e("SubFClient", e.toString());
		} finally {
			IoUtil.close(cursor);
		}
		return on;
	}

	@Override
	public void updateSwitchers(boolean isOn, Switcher... sw) {
	}

	@Override
	public void setSwitchers(boolean isOn, Switcher... sw) {
	}

	@Override
	public String getConfigValue() {
		throw new NullPointerException();
	}

	@Override
	public String getStatusValue() {
		throw new NullPointerException();
	}

}
