/*
 * Serves read-only queries under an authority made of the host package name plus
 * .analytics.zipper. A pack_data query, allowed only for callers holding the permission named like
 * the authority and only once the analytics context is ready, returns device identifiers, app and
 * RSA keys, gid, switch states and cloud-control config as one hex-encoded Base64 JSON string in a
 * PackDataCursor. An internal_bridge/<code> query, allowed only for a caller recognized as this
 * app, returns one value such as the gid, oaid or a switch flag in a SingleValueCursor. Update
 * only checks and logs; insert and delete throw.
 */
package com.renvozo.library.analytics.zipper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.library.analytics.Teemo;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.storage.Persistence;
import com.renvozo.library.analytics.base.storage.StorageManager;
import com.renvozo.library.analytics.base.utils.AppUtil;
import com.renvozo.library.analytics.base.utils.DeviceUtil;
import com.renvozo.library.analytics.base.utils.GsonHelper;
import com.renvozo.library.analytics.base.utils.HexUtil;
import com.renvozo.library.analytics.gid.GidRelatedInfo;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZipperProvider extends ContentProvider {
    private static final String TAG = "ZipperProvider";

    /**
     * Codes that uriMatcher returns for the four registered paths; any other URI gives NO_MATCH
     * (-1) and falls to the unknown-code branch of query.
     */
    private static final int MATCH_TYPE_PACK_DATA_URI = 1;
    private static final int MATCH_TYPE_DEBUG_SWITCH = 2;
    private static final int MATCH_TYPE_DEBU_TEST_ENV_SWITCH = 3;
    private static final int MATCH_TYPE_INTERNAL_BRIDGE = 4;
    private static final String AUTHORITY_POSTFIX = ".analytics.zipper";
    private static final String PATH_PACK_DATA = "pack_data";
    private static final String PATH_DEBUG_SWITCH = "debug_switch";
    private static final String PATH_DEBUG_TEST_ENV_SWITCH = "debug_test_env_switch";
    private static final String PATH_INTERNAL_BRIDGE = "internal_bridge";
    /**
     * Numeric last segment of an internal_bridge URI, selecting which single value
     * queryInternalBridge returns.
     */
    private static final int INTERNAL_CODE_SWITCH_NETWORK = 401;
    private static final int INTERNAL_CODE_GID = 402;
    private static final int INTERNAL_CODE_GID_STATUS = 403;
    private static final int INTERNAL_CODE_OAID = 404;
    private static final int INTERNAL_CODE_SDK_VERSION = 405;
    private static final int INTERNAL_CODE_SDK_VERSION_CODE = 406;
    private static final int INTERNAL_CODE_GID_RELATED_INFO = 407;
    private static final int INTERNAL_CODE_GUUID = 408;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate; serves both as the authority and as the permission name checked in
     * checkPermission.
     */
    private String mAuth;

    @Override
    public boolean onCreate() {
        try {
            // For example, package com.example.app gives the authority
            // com.example.app.analytics.zipper.
            mAuth = getContext().getPackageName() + AUTHORITY_POSTFIX;
            uriMatcher.addURI(mAuth, PATH_PACK_DATA, MATCH_TYPE_PACK_DATA_URI);
            uriMatcher.addURI(mAuth, PATH_DEBUG_SWITCH, MATCH_TYPE_DEBUG_SWITCH);
            uriMatcher.addURI(mAuth, PATH_DEBUG_TEST_ENV_SWITCH, MATCH_TYPE_DEBU_TEST_ENV_SWITCH);
            // The # wildcard matches only a numeric final segment, so internal_bridge/402 matches
            // and internal_bridge/gid does not.
            uriMatcher.addURI(mAuth, PATH_INTERNAL_BRIDGE + "/#", MATCH_TYPE_INTERNAL_BRIDGE);
            return true;
        } catch (Exception e) {
            TeemoLog.e(TAG, "Can't init the zipper! " + e.toString());
            return false;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "text/plain";
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int matchType = uriMatcher.match(uri);
        TeemoLog.d(TAG, "On Query:%s with:%s", matchType, uri);
        switch (matchType) {
            case MATCH_TYPE_PACK_DATA_URI:
                // Both the caller permission and a ready environment are required; either failure
                // logs and returns null instead of a cursor.
                if (checkPermission()) {
                    if (isEnvReady()) {
                        return packData();
                    } else {
                        TeemoLog.e(TAG, "Teemo env is not ready!");
                        return null;
                    }
                } else {
                    TeemoLog.e(TAG, "Update permission check failure!");
                    return null;
                }
            case MATCH_TYPE_INTERNAL_BRIDGE:
                // The bridge has no permission check; it accepts only a caller that
                // AppUtil.checkCallingClientIsSelf reports as this app.
                if (AppUtil.checkCallingClientIsSelf(getContext())) {
                    return queryInternalBridge(uri, projection, selection, selectionArgs, sortOrder);
                } else {
                    TeemoLog.e(TAG, "unknown uid enter!" + Binder.getCallingUid());
                    return null;
                }
            default:
        }
        // Any other match, including the two registered debug switch paths, reaches here and
        // yields null.
        TeemoLog.w(TAG, "query unknown code!");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert and delete throw for every URI, so the provider exposes no writes.
        throw new UnsupportedOperationException("Not Support!");
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update writes nothing: after the same checks as pack data it only logs, and every path
        // returns 0. Its readiness check can block off the main thread, just as it does in query.
        int matchType = uriMatcher.match(uri);
        TeemoLog.d(TAG, "On Update:%s with:%s", matchType, uri);
        if (checkPermission()) {
            if (isEnvReady()) {
                TeemoLog.w(TAG, "update unknown code!");
            } else {
                TeemoLog.w(TAG, "Teemo env is not ready!");
            }

        } else {
            TeemoLog.w(TAG, "Update permission check failure!");
            return 0;
        }
        return 0;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not Support!");
    }

    private Cursor queryInternalBridge(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // parseId reads the numeric last segment as a long, which is narrowed to int for
        // comparison with the 4xx codes.
        int type = (int) ContentUris.parseId(uri);
        if (type == INTERNAL_CODE_GID) {
            String gid = Teemo.getGid();
            // A null gid becomes an empty string so the cursor still has one row; a
            // SingleValueCursor over null has none.
            if (gid == null) {
                gid = "";
            }
            return new SingleValueCursor(gid);
        } else if (type == INTERNAL_CODE_GID_STATUS) {
            // Boxed as an Integer, so callers read it with getInt; getLong would return 0.
            int gidStatus = Teemo.getGidStatus();
            return new SingleValueCursor(gidStatus);
        } else if (type == INTERNAL_CODE_SDK_VERSION) {
            // Version name and code are fixed constants; the name is read with getString and the
            // code with getInt.
            return new SingleValueCursor("7.12.4");
        } else if (type == INTERNAL_CODE_SDK_VERSION_CODE) {
            return new SingleValueCursor(71208);
        } else if (type == INTERNAL_CODE_OAID) {
            String oaid = Teemo.getOaid();
            if (oaid == null) {
                oaid = "";
            }
            return new SingleValueCursor(oaid);
        } else if (type == INTERNAL_CODE_SWITCH_NETWORK) {
            // The switch name is taken from the first projection entry; a null or empty projection
            // leaves this branch and returns null after the if chain.
            if (projection != null && projection.length > 0) {
                String key = projection[0];
                if (TextUtils.equals(key, Switcher.NETWORK.getName())) {
                    boolean on = Teemo.isSwitchOn(Switcher.NETWORK);
                    // Flags are sent as Integer 1 or 0 so callers can read them with getInt.
                    return new SingleValueCursor(on ? 1 : 0);
                } else if (TextUtils.equals(key, Switcher.LOCATION.getName())) {
                    boolean on = Teemo.isSwitchOn(Switcher.LOCATION);
                    return new SingleValueCursor(on ? 1 : 0);
                } else if (TextUtils.equals(key, Switcher.WIFI.getName())) {
                    boolean on = Teemo.isSwitchOn(Switcher.WIFI);
                    return new SingleValueCursor(on ? 1 : 0);
                } else if (TextUtils.equals(key, Switcher.APP_LIST.getName())) {
                    boolean on = Teemo.isSwitchOn(Switcher.APP_LIST);
                    return new SingleValueCursor(on ? 1 : 0);
                } else {//默认 不采集
                    // Any other switch name reports 0, the same as off.
                    return new SingleValueCursor(0);
                }
            }

        } else if (type == INTERNAL_CODE_GID_RELATED_INFO) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                TeemoLog.d("TestTag", "测试测试!");
            }
            // Serialized with GsonHelper when present; otherwise a cursor over null is returned,
            // which has zero rows instead of being a null cursor.
            GidRelatedInfo gidRelatedInfo = Teemo.getGidRelatedInfo();
            if (gidRelatedInfo != null) {
                String jsonStr = GsonHelper.toString(gidRelatedInfo);
                return new SingleValueCursor(jsonStr);
            }
            return new SingleValueCursor(null);
        } else if (type == INTERNAL_CODE_GUUID) {
            String guuid = Teemo.getGuuid();
            if (guuid == null) {
                guuid = "";
            }
            return new SingleValueCursor(guuid);
        } else {
            // Unknown bridge codes log the code and return null.
            TeemoLog.w(TAG, "internal bridge query unknown code! " + type);
            return null;
        }
        return null;
    }

    /**
     * Builds a JSON object with one-letter keys, then Base64-encodes its bytes and hex-encodes
     * that text; e.g. {} becomes Base64 e30= plus a newline before hex encoding.
     */
    private Cursor packData() {
        JSONObject jsonObj = new JSONObject();
        final TeemoContext teemoContext = TeemoContext.instance();
        // There is no null check on teemoContext here: query calls this only after isEnvReady
        // returned true, which requires TeemoContext.instance() to be non-null.
        final StorageManager pp = teemoContext.getStorageManager();
        final Context context = getContext();

        try {
            // @a IMEI，不采集，填空
            jsonObj.put("a", "");

            // @b AndroidId
            String androidId = pp.get(Persistence.D_ANDROID_ID);
            // The stored Android id is preferred; when it is empty, the id is fetched and stored
            // for later calls. A null fetch is not stored, and JSONObject.put with a null value
            // removes key b.
            if (TextUtils.isEmpty(androidId)) {
                androidId = DeviceUtil.IdentifyUtil.getAndroidId(context, null, teemoContext);
                if (androidId != null) {
                    pp.put(Persistence.D_ANDROID_ID, androidId);
                }
            }
            jsonObj.put("b", androidId);

            // @c Wi-Fi MAC地址，不采集，填空
            jsonObj.put("c", "");

            // @d OAID
            jsonObj.put("d", pp.get(Persistence.DEVICE_ID_OAID));

            /* appkey */
            String appKey = teemoContext.getAppKey();
            jsonObj.put("e", appKey);

            /* rsa key */
            String rsa = teemoContext.getRsaKey();
            jsonObj.put("f", rsa);

            String gid = Teemo.getGid();
            jsonObj.put("g", gid);

            // Off the main thread, isEnvReady has already waited for these switch states to be
            // non-null.
            String switchStates = EventStoreManager.getSwitchStates();
            jsonObj.put("h", switchStates);

            String cloudControl = TeemoContext.instance().getStorageManager().get(Persistence.CLOUD_CONTROL);
            // Cloud control is stored Base64-encoded and is decoded to text with the default
            // charset; with nothing stored, key i is left out.
            if (cloudControl != null) {
                byte[] bytes = Base64.decode(cloudControl, Base64.DEFAULT);
                jsonObj.put("i", new String(bytes));
            }
            jsonObj.put("j", teemoContext.isTestEnvironment());
            jsonObj.put("l", true);

        } catch (JSONException e) {
            // A JSONException stops filling at the failing key; the entries already put are still
            // encoded and returned.
            TeemoLog.e(TAG, "Pack Data error:" + e.toString());
        }

        String unEncodeT = jsonObj.toString();
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so those line
        // breaks are part of the hex output.
        String encodeString = HexUtil.toHexString(Base64.encode(unEncodeT.getBytes(), Base64.DEFAULT));
        // 打包数据含有密钥和设备标识，日志里只记录长度
        TeemoLog.d(TAG, "Pack Data length: " + encodeString.length());
        return new PackDataCursor(encodeString);
    }

    /**
     * Requires the caller to hold the permission named like the authority, then finds that name
     * among this package's declared permissions and compares the declared protection level with
     * the one the system has registered; a difference fails the check. Any exception during the
     * lookup yields false.
     */
    private boolean checkPermission() {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(mAuth)) {
            // Outside an IPC, for example a call from within this process, checkCallingPermission
            // reports denied, so this branch is not taken.
            int result = context.checkCallingPermission(mAuth);
            if (result == PackageManager.PERMISSION_GRANTED) {
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                            PackageManager.GET_PERMISSIONS);

                    PermissionInfo[] permissionInfos = info.permissions;

                    int infoLength = permissionInfos.length;
                    for (int i = 0; i < infoLength; i++) {
                        if (mAuth.equals(permissionInfos[i].name)) {
                            PermissionInfo tempPermissionInfo = manager.getPermissionInfo(permissionInfos[i].name, 0);
                            if (permissionInfos[i].protectionLevel != tempPermissionInfo.protectionLevel) {
                                return false;
                            }
                        }
                    }
                    return true;
                } catch (Exception e) {
                    TeemoLog.e(TAG, "Permission deny， " + e.toString());
                    return false;
                }
            } else {
                TeemoLog.e(TAG, "You Don't Get the permission!");
                return false;
            }
        }
        TeemoLog.e(TAG, "init data null!");
        return false;
    }


    /**
     * On the main thread it does not wait and only checks that the context exists. Elsewhere it
     * polls up to six times, sleeping 500 ms after each miss, until the context and the switch
     * states both exist, so a failing call blocks for about 3 seconds. An interrupted sleep still
     * counts as an attempt.
     */
    private boolean isEnvReady() {
        boolean result;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TeemoLog.w(TAG, "YOU SHOULD NOT USE THIS IN MAIN PROCESS AND IN MAIN THREAD!!!");
            result = TeemoContext.instance() != null;//Not Ensure
            return result;
        }
        final int checkTime = 6;

        int checkCount = 0;
        while (checkCount < checkTime) {
            if ((TeemoContext.instance() != null && EventStoreManager.getSwitchStates() != null)) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                TeemoLog.w(TAG, "env check Thread Sleep Failed");
            }
            checkCount++;
        }
        // For example, success on the third check leaves checkCount at 2 and returns true; six
        // misses leave it at 6 and return false.
        result = checkCount < checkTime;
        return result;
    }
}
