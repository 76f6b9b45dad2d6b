package device;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.analytics.base.utils.OaIdManagerUtils;

import java.util.UUID;

/**
 * Stand-in for the OAID SDK's entry point, whose hooker asks the phone vendor's OAID service. No
 * vendor service is on this host: the hooker's OAID is made once per install and kept in the app's
 * preferences, so it stays the same until the app's data is cleared.
 */
public final class WebContent {
    public static final OaIdManagerUtils.IOAIDHooker oaidHooker = new OaIdManagerUtils.IOAIDHooker() {
        private Context context;

        @Override
        public boolean isOaIdSupport() {
            return true;
        }

        @Override
        public boolean canSyncGetValue() {
            return true;
        }

        @Override
        public void init(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public String queryIdSync(Context context) {
            SharedPreferences prefs = context.getSharedPreferences("device_oaid", Context.MODE_PRIVATE);
            String oaid = prefs.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                prefs.edit().putString("oaid", oaid).apply();
            }
            return oaid;
        }

        @Override
        public void queryIdAsync(Context context, OaIdManagerUtils.IOaIdAsyncCallback callback) {
            callback.completed(true, true, queryIdSync(context));
        }
    };
}
