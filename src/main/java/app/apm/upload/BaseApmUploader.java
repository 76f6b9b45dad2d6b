/*
 * Base for APM uploaders: static init methods store the Application and write process-wide
 * settings into UploadConfig, and subclasses do the actual transfer in doUpload and doUploadSync.
 * initApplication must run before uploads, because it records the Application that other tasks
 * read. It also registers, once per process, the lifecycle listener and the task that hooks
 * network and GID broadcasts. Progress is reported through UploadCallback.
 */
package app.apm.upload;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.File.FileEntry;
import com.renvozo.library.optimus.apm.File.UploadResultCache;
import com.renvozo.pug.upload.LogUploader;

import deviceinfo.ApmAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util.IoUtils;

public abstract class BaseApmUploader {

    public interface UploadCallback {
        void onPreUploadFile(List<FileEntry> fileEntries);

        void onUploadFileComplete(int currentComplete, int leftFile);

        void onComplete(boolean complete, ApmResponse msg);

        void onStart();
    }

    /**
     * A null application is ignored, and the first non-null Application is the one kept. The
     * NetworkMonitor.initialized flag is claimed under its class lock, so the listener
     * registration and the GidRegisterTask post happen once even when threads race.
     */
    public static void initApplication(Application application) {
        if (application == null) {
            return;
        }
        if (BaseApmUploader.application == null) {
            synchronized (BaseApmUploader.class) {
                if (BaseApmUploader.application == null) {
                    BaseApmUploader.application = application;
                }
            }
        }
        if (!NetworkMonitor.initialized) {
            synchronized (NetworkMonitor.class) {
                if (NetworkMonitor.initialized) {
                    return;
                }
                NetworkMonitor.initialized = true;
            }
            // This runs outside the lock; only the thread that flipped the flag gets here.
            application.registerActivityLifecycleCallbacks(new ContextChecker());
            ApmAgent.postRunnable(new GidRegisterTask(application));
        }
    }


    public UploadContext uploadContext;

    public final UploadResultCache resultCache;

    public BaseApmUploader() {
        resultCache = new UploadResultCache();
    }

    public static volatile Application application;
    @Deprecated
    public static ApmUploaderImpl legacyConfig;
    public IoUtils uploadCache;

    /**
     * The three required keys are checked before anything is written, so a bad call throws
     * IllegalArgumentException and leaves UploadConfig untouched, although initApplication has
     * already run. tag may be empty and is stored as the channel as given.
     */
    public static void init(Application application, String productId, String abtestKey, String appSecret, String tag) {
        initApplication(application);

        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(abtestKey)) {
            throw new IllegalArgumentException("argument is invalid!, " +
                    "1=" + productId +
                    ",2=" + appSecret +
                    ",3=" + abtestKey +
                    ",4=1");
        }
        TextUtils.isEmpty(tag);
        UploadConfig.productId = productId;
        UploadConfig.appKey = abtestKey;
        UploadConfig.appSecret = appSecret;
        UploadConfig.platform = 1;
        UploadConfig.channel = tag;
        UploadConfig.sdkVersion = 1020100;
        UploadConfig.customHeader = null;

    }

    public final void upload(
            String fileName,
            JSONObject content,
            ArrayList<FileEntry> fileEntries,
            LogUploader.PugApmStateListener listener) {
        // A null content is sent as the text {}. The listener is passed on as the UploadCallback.
        doUpload(fileName, (content == null ? new JSONObject() : content).toString().getBytes(), fileEntries, listener);
    }


    public abstract void doUpload(String fileName, byte[] content, List<FileEntry> fileEntries, UploadCallback callback);

    public abstract ApmResponse doUploadSync(String fileName, byte[] content, List<FileEntry> fileEntries, UploadCallback callback);


    /**
     * Creating a session also runs initApplication, so building one is enough to set up the shared
     * state.
     */
    public static final class UploadSession {
        public UploadConfig config;
        public boolean started = false;

        public UploadSession(Application application) {
            initApplication(application);
        }
    }

}
