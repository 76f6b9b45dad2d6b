/*
 * Stores and loads the SSO bean in two places. One is an AccountManager account whose type is the
 * package name and whose password holds the bean's JSON; the other, below API 29, is a
 * Java-serialized file under the external files directory. writeSSOToFile signs the bean and fills
 * both stores on a background executor, and deleteSSOFile clears both. getAccountSSOFromFile reads
 * the AccountManager first and falls back to the file, checking its signature. format maps a
 * package name to its file path, so one app can locate another app's file.
 */
package com.renvozo.library.account.sso;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;


import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.account.util.CrashReport;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.DigestUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

import app.AppContextHolder;
import fileutils.FileUtils;

public class AccountSSOFileUtil {
    /**
     * Relative path of the SSO file inside the external files directory; format returns it
     * unchanged when that directory is unavailable.
     */
    private static final String ACCOUNT_SSO_FILE = "webH5/uuid";
    /**
     * Cached on the first successful lookup and shared by all callers. While getExternalFilesDir
     * returns null it stays null and is queried again on the next call.
     */
    private static File externalFilesDir = null;

    /**
     * Runs on the executor, so the file and the accounts disappear only some time after this
     * returns; only this app's own file and account type are touched.
     */
    public static void deleteSSOFile() {
        AccountSdkExecutorUtil.execute(() -> {
            Context context = AppContextHolder.context;
            FileUtils.delete(format(context,context.getPackageName()));
            removeAccountToAccountManager();
        });
    }

    public static String format(Context context, String packageName) {
        if (externalFilesDir == null) {
            externalFilesDir = context.getExternalFilesDir(null);
        }
        if (externalFilesDir == null) {
            return ACCOUNT_SSO_FILE;
        }
        String format = new File(externalFilesDir, ACCOUNT_SSO_FILE).toString();
        // For another package, the own package name inside the path is swapped:
        // .../Android/data/com.a/files/webH5/uuid becomes .../Android/data/com.b/files/webH5/uuid
        // for com.b. replace swaps every occurrence.
        if (!TextUtils.equals(context.getPackageName(), packageName)) {
            return format.replace(context.getPackageName(), packageName);
        }
        return format;
    }

    public static AccountSSOBean getAccountSSOFromFile(Context context, String packageName) {
        // An AccountManager entry wins when present and is returned without the signature check
        // applied to the file.
        AccountSSOBean accountSsoBean = getAccountSsoBeanFromAccountManager(packageName, packageName);
        if (accountSsoBean != null) {
            return accountSsoBean;
        }
        final String format = format(context, packageName);
        // The file is read only below API 29 (Android 10); from that level on, only the
        // AccountManager is consulted.
        if (Build.VERSION.SDK_INT < 29 && FileUtils.exists(format)) {
            try {
                accountSsoBean = readSSOBean(format);
                if (accountSsoBean != null) {
                    StringBuilder sb = new StringBuilder(accountSsoBean.getAccess_token()).append(accountSsoBean.getClient_id());
                    // The sig must equal DigestUtil.digest of access_token followed by client_id,
                    // the same string writeSSOToFile signs. An empty or differing sig rejects the
                    // whole bean.
                    if (TextUtils.isEmpty(accountSsoBean.getSig()) || !accountSsoBean.getSig().equals(DigestUtil.digest(sb.toString()))) {
                        return null;
                    }
                }
                return accountSsoBean;
            } catch (Exception ex2) {
                AccountSdkLog.e(ex2.toString(), ex2);
            }
        }
        return accountSsoBean;
    }

    /**
     * Deserializes the bean while limiting which classes the stream may name.
     */
    private static AccountSSOBean readSSOBean(String path) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> clazz = super.resolveClass(desc);
                Class<?> type = clazz;
                while (type.isArray()) {
                    type = type.getComponentType();
                }
                // After array types are unwrapped, only primitives, enums, java.lang classes and
                // types AccountSSOBean is assignable to (the bean and its supertypes) may load.
                // Any other class ends reading with InvalidClassException, which
                // getAccountSSOFromFile catches and logs.
                if (type.isPrimitive() || type.isEnum() || type.isAssignableFrom(AccountSSOBean.class)
                        || type.getName().startsWith("java.lang.")) {
                    return clazz;
                }
                throw new InvalidClassException(desc.getName(), "unexpected class in sso file");
            }
        }) {
            return (AccountSSOBean) in.readObject();
        }
    }

    /**
     * Parses the JSON stored as the password of the first account matching the given type and
     * package. Returns null when there is no account, the password is empty, or an AccountManager
     * call throws; such failures are also sent to CrashReport.
     */
    private static AccountSSOBean getAccountSsoBeanFromAccountManager(final String packageName, final String accountType) {
        final Context context = AppContextHolder.context;
        // "account" is the value of Context.ACCOUNT_SERVICE.
        final AccountManager accountManager = (AccountManager) context.getSystemService("account");
        Account[] accountsByTypeForPackage;
        try {
            accountsByTypeForPackage = accountManager.getAccountsByTypeForPackage(accountType, packageName);
        } catch (Exception ex) {
            CrashReport.postCatchedException(context, "AccountSSOFileUtil#getAccountsByTypeForPackage", AccountLogReport.Sense.ACCOUNT_MANAGER, new Exception("accountType " + accountType, ex));
            AccountSdkLog.w(ex.toString());
            accountsByTypeForPackage = null;
        }
        AccountSdkLog.d("getAccountSsoBeanFromAccountManager " + Arrays.toString(accountsByTypeForPackage));
        if (accountsByTypeForPackage != null && accountsByTypeForPackage.length != 0) {
            String password;
            try {
                password = accountManager.getPassword(accountsByTypeForPackage[0]);
            } catch (Exception ex2) {
                CrashReport.postCatchedException(context, "AccountSSOFileUtil#getPassword", AccountLogReport.Sense.ACCOUNT_MANAGER, new Exception("accounts "
                        + Arrays.toString(accountsByTypeForPackage), ex2));
                AccountSdkLog.w(ex2.toString());
                return null;
            }
            if (!TextUtils.isEmpty(password)) {
                return AccountSdkJsonUtil.fromJson(password, AccountSSOBean.class);
            }
        }
        return null;
    }

    /**
     * Removes every account whose type is this app's package name. A failure on one account is
     * reported, and the loop continues with the rest.
     */
    private static void removeAccountToAccountManager() {
        final Context context = AppContextHolder.context;
        final String packageName = context.getPackageName();
        final AccountManager accountManager = (AccountManager) context.getSystemService("account");
        Account[] accountsByTypeForPackage;
        try {
            accountsByTypeForPackage = accountManager.getAccountsByTypeForPackage(packageName, packageName);
        } catch (Exception ex) {
            AccountSdkLog.w(ex.toString());
            CrashReport.postCatchedException(context, "AccountSSOFileUtil#getAccountsByTypeForPackage", AccountLogReport.Sense.ACCOUNT_MANAGER, ex);
            accountsByTypeForPackage = null;
        }
        AccountSdkLog.d("removeAccountToAccountManager " + Arrays.toString(accountsByTypeForPackage));
        if (accountsByTypeForPackage == null || accountsByTypeForPackage.length == 0) {
            return;
        }
        for (int length = accountsByTypeForPackage.length, i = 0; i < length; ++i) {
            final Account account = accountsByTypeForPackage[i];
            try {
                AccountSdkLog.d("removeAccountToAccountManager1 ");
                AccountSdkLog.d("removeAccountToAccountManager " + accountManager.removeAccountExplicitly(account));
            } catch (Exception ex2) {
                AccountSdkLog.w(ex2.toString());
                CrashReport.postCatchedException(context, "AccountSSOFileUtil#removeAccountToAccountManager", AccountLogReport.Sense.ACCOUNT_MANAGER, new Exception("account "
                        + account, ex2));
            }
        }
    }

    /**
     * Rebuilds the SSO bean from the current login, but only when both the access token and the
     * host client id are non-empty, encoding each with desAndEncode. If the file already exists,
     * only the AccountManager entry is rewritten, synchronously. Otherwise writeSSOToFile fills
     * both stores asynchronously.
     */
    public static void tryRecoverSsoFile(final Context context) {
        final String accessToken = MTAccount.getAccessToken();
        final String hostClientId = MTAccount.getHostClientId();
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(hostClientId)) {
            return;
        }
        final AccountSSOBean accountSSOBean = new AccountSSOBean();
        final String encodedToken = AccountSdkSecretUtil.desAndEncode(accessToken, true);
        final String encodedClientId = AccountSdkSecretUtil.desAndEncode(hostClientId, true);
        accountSSOBean.setAccess_token(encodedToken);
        accountSSOBean.setClient_id(encodedClientId);
        if (FileUtils.exists(format(context, context.getPackageName()))) {
            writeAccountToAccountManager(accountSSOBean);
        } else {
            writeSSOToFile(accountSSOBean);
            AccountSdkLog.e("restore sso data from cache");
        }
    }

    /**
     * Synchronized so that concurrent callers of this method cannot interleave their remove and
     * add steps. The account is named by the app label and typed by the package name, matching the
     * lookup in getAccountSsoBeanFromAccountManager; its password holds the bean's JSON.
     */
    private synchronized static void writeAccountToAccountManager(final AccountSSOBean accountSSOBean) {
        removeAccountToAccountManager();
        final Context context = AppContextHolder.context;
        final AccountManager accountManager = (AccountManager) context.getSystemService("account");
        final Account account = new Account(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString(), context.getPackageName());
        final String json = AccountSdkJsonUtil.toJson(accountSSOBean);
        try {
            AccountSdkLog.d("writeAccountToAccountManager " + accountManager.addAccountExplicitly(account, json, null));
        } catch (Exception ex) {
            AccountSdkLog.w(ex.toString());
            CrashReport.postCatchedException(context, "AccountSSOFileUtil#writeAccountToAccountManager", AccountLogReport.Sense.ACCOUNT_MANAGER, ex);
        }
    }

    public static void writeSSOToFile(final AccountSSOBean accountSSOBean) {
        // Nothing is written for a null bean or an empty access token.
        if (accountSSOBean == null || TextUtils.isEmpty(accountSSOBean.getAccess_token())) {
            return;
        }
        AccountSdkExecutorUtil.execute(() -> {
            // The sig is set on the caller's own bean on the executor thread, so the caller sees
            // the field change only later.
            accountSSOBean.setSig(DigestUtil.digest(accountSSOBean.getAccess_token() + accountSSOBean.getClient_id()));
            if (Build.VERSION.SDK_INT < 29) {
                final Context context = AppContextHolder.context;
                final String format = format(context, context.getPackageName());
                ObjectOutputStream objectOutputStream = null;
                try {
                    // Missing parent folders and the file are created first; FileOutputStream then
                    // truncates any previous content.
                    final File parent = new File(format);
                    if (!parent.exists()) {
                        if (parent.getParentFile() != null) parent.getParentFile().mkdirs();
                        parent.createNewFile();
                    }
                    final ObjectOutputStream obj = new ObjectOutputStream(new FileOutputStream(parent));
                    objectOutputStream = obj;
                    obj.writeObject(accountSSOBean);
                    objectOutputStream.flush();
                } catch (Exception ex) {
                    Debug.DebugLevel level = Debug.LEVEL;
                    ex.printStackTrace();
                } finally {
                    if (objectOutputStream != null) {
                        try {
                            objectOutputStream.close();
                        } catch (IOException ex3) {
                            Debug.error(ex3);
                        }
                    }
                }
            }
            // Runs on every API level, so from API 29 on the AccountManager is the only store
            // written.
            writeAccountToAccountManager(accountSSOBean);
        });
    }
}
