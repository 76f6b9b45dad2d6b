/*
 * Computes identifiers and reads data for an upload item described by a PuffBean, which carries
 * either a content uri or a file path, with the uri taking precedence whenever it is set.
 * computeFileMd5 hashes the actual bytes, while buildCacheKey hashes only a string of path and
 * size (plus modification time for files), so its keys change when metadata changes rather than
 * content. Every uri access goes through the ContentResolver of the shared
 * AppContextHolder.context, so that context must be set before any uri method runs. Failures are
 * logged and turned into null, 0 or an empty result instead of being thrown.
 */
package upload2;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import app.log2.PuffLogger;

import app.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class PuffFileUtils {
    public static final int DEFAULT_VALUE = 0;

    static {
        new Gson();
    }

    /**
     * Returns the lowercase-free hex of the MD5 of the item's content, or null on any failure. A
     * non-null uri always wins, even if filePath is also set; if the uri's resource is not isUri
     * the method returns null without trying the path. The uri is read through a file descriptor
     * in 1024-byte chunks, and any exception, or a null descriptor, sets md to null so no partial
     * digest is returned. Each branch logs its elapsed milliseconds.
     */
    public static String computeFileMd5(PuffBean puffBean) {
        String md5 = null;
        if (puffBean.uri != null) {
            long start = System.currentTimeMillis();
            if (puffBean.resource.isUri()) {
                byte[] cache = new byte[1024];
                FileInputStream fis = null;
                MessageDigest md;
                ParcelFileDescriptor parcelFileDescriptor = null;
                try {
                    md = MessageDigest.getInstance("MD5");
                    parcelFileDescriptor = AppContextHolder.context.getContentResolver()
                            .openFileDescriptor(puffBean.uri, "r");
                    if (parcelFileDescriptor != null) {
                        fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        int length;
                        while ((length = fis.read(cache, 0, 1024)) != -1) {
                            md.update(cache, 0, length);
                        }
                        fis.close();
                    } else {
                        md = null;
                    }
                } catch (Exception e) {
                    PuffLogger.debug(e);
                    md = null;
                } finally {
                    // Runs on success and on exception, so both the stream and the descriptor are
                    // released whatever happened while reading.
                    PuffFileMd5Config.closeQuietly(fis);
                    if (parcelFileDescriptor != null) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            PuffLogger.debug(e);
                        }
                    }
                }
                if (md != null) {
                    md5 = PuffFileMd5Config.hex(md.digest());
                }
            }
            long end = System.currentTimeMillis();
            PuffLogger.info(puffBean.uri + " , [uri]MD5=>" + (end - start) + "ms");
        } else if (!TextUtils.isEmpty(puffBean.filePath)) {
            long start = System.currentTimeMillis();
            File file = new File(puffBean.filePath);
            if (file.exists()) {
                md5 = PuffFileMd5Config.fileMd5(file);
            }
            long end = System.currentTimeMillis();
            PuffLogger.info(puffBean.filePath + " , [file]MD5=>" + (end - start) + "ms");
        }
        return md5;
    }

    /**
     * Key is puffFileMd5Config.prefix + "_" + digest. Returns "" when there is neither a uri nor a
     * path. userKey is only logged.
     */
    public static String buildCacheKey(PuffBean puffBean, String userKey, PuffFileMd5Config puffFileMd5Config) {
        String digestStr = null;
        // For a uri the digest comes from its path and size only, via getFileNameMd5(Uri), without
        // reading content.
        if (puffBean.uri != null) {
            if (puffBean.resource.isUri()) {
                digestStr = getFileNameMd5(puffBean.uri);
            }
            PuffLogger.debugFormat("================= md5 uri ================ ： [%s]", digestStr);
            return puffFileMd5Config.prefix + "_" + digestStr;
        }
        String filePath = puffBean.filePath;
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        // The debug flag picks the key scheme: the metadata hash from getFileNameMd5(File), or the
        // content MD5 cut to 10 characters by getOldMd5, so the same file yields different keys
        // depending on this flag.
        if (PuffConfig.debugEnabled) {
            digestStr = getFileNameMd5(file);
            PuffLogger.debugFormat("================= md5 new ================ ： [%s]", digestStr);
        } else {
            digestStr = getOldMd5(file);
            PuffLogger.debugFormat("****************** md5 old ****************** ： [%s]", digestStr);
        }
        String key = puffFileMd5Config.prefix + "_" + digestStr;
        PuffLogger.debugFormat("gen key[%s], file[%s], hashkey[%s]", userKey, file.getAbsolutePath(), key);
        return key;
    }

    /**
     * Joins the throwable's message and its full stack trace into one string; a null throwable
     * makes getMessage throw, which is caught, so the method then returns null.
     */
    public static String formatErrorLog(Throwable e) {
        try {
            String strErr = e.getMessage();
            String buff = Log.getStackTraceString(e);
            String logMessage = "logMessage ：" + strErr
                    + " \n logBody ：" + buff;

            return logMessage;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Reports the size the content provider gives for the uri's descriptor, and 0 when the uri
     * cannot be found or no descriptor is returned.
     */
    public static long getUriSize(Uri uri) {
        ContentResolver contentResolver = AppContextHolder.context.getContentResolver();
        ParcelFileDescriptor fd = null;
        long size = 0;
        try {
            fd = contentResolver.openFileDescriptor(uri, "r");
            if (fd != null) {
                size = fd.getStatSize();
            } else {
                PuffLogger.info("Cannot open file descriptor for: " + uri);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Keeps the first 10 characters of the content MD5; a null or empty result is passed through
     * unchanged.
     */
    private static String getOldMd5(File file) {
        String key = PuffFileMd5Config.fileMd5(file);
        if (!TextUtils.isEmpty(key)) {
            key = key.substring(0, 10);
        }
        return key;
    }

    /**
     * Hashes the string "absolutePath/lastModified/length", for example "/data/x.jpg/123456/2048",
     * so a rewrite that changes the time or size gives a new key while content is never read.
     * Directories and missing files return null, as does a failure to get the MD5 instance.
     */
    private static String getFileNameMd5(File file) {
        String digestStr = null;
        if (file.isFile()) {
            StringBuilder fileName = new StringBuilder();
            fileName.append(file.getAbsolutePath()).append("/")
                    .append(file.lastModified()).append("/")
                    .append(file.length());

            byte[] digest;
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");//返回实现指定摘要算法的 MessageDigest 对象。
                // The key string is encoded with the platform default charset, so the digest
                // depends on that charset for non-ASCII paths.
                byte[] strTemp = fileName.toString().getBytes();
                md.update(strTemp, 0, strTemp.length);
                PuffLogger.debugFormat("gen keyStr[%s]", fileName.toString());
            } catch (Exception e) {
                PuffLogger.debug(e);
                return null;
            }
            digest = md.digest();//通过执行诸如填充之类的必要操作完成哈希计算。
            digestStr = PuffFileMd5Config.hex(digest);
            PuffLogger.debugFormat("gen digestStr[%s]", digestStr);
        }
        return digestStr;
    }

    /**
     * Hashes "path/size", for example "/media/7/2048", where the size comes from getUriSize, so it
     * opens a descriptor each call; with no modification time, two uris with the same path and
     * size share a key.
     */
    private static String getFileNameMd5(Uri uri) {
        String digestStr = null;
        if (uri != null) {
            StringBuilder fileName = new StringBuilder();
            fileName.append(uri.getPath()).append("/")
                    .append(getUriSize(uri));

            byte[] digest;
            MessageDigest md;
            try {
                md = MessageDigest.getInstance("MD5");//返回实现指定摘要算法的 MessageDigest 对象。
                byte[] strTemp = fileName.toString().getBytes();
                md.update(strTemp, 0, strTemp.length);
                PuffLogger.debugFormat("gen keyStr[%s]", fileName.toString());
            } catch (Exception e) {
                PuffLogger.debug(e);
                return null;
            }
            digest = md.digest();//通过执行诸如填充之类的必要操作完成哈希计算。
            digestStr = PuffFileMd5Config.hex(digest);
            PuffLogger.debugFormat("gen digestStr[%s]", digestStr);
        }
        return digestStr;
    }

    /**
     * Reads the whole uri into memory. Returns null for a null uri or when the descriptor reports
     * more than 100 * 1024 * 1024 = 104857600 bytes, and an empty array when the resource is not
     * isUri. The size check uses the descriptor but the bytes come from a separately opened input
     * stream; an IOException while reading is logged and whatever was read so far is returned.
     */
    public static byte[] readUriBytes(PuffBean puffBean) {
        Uri uri = puffBean.uri;
        if (uri == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        if (puffBean.resource.isUri()) {
            byte[] cache = new byte[1024];
            int length = 0;
            ParcelFileDescriptor parcelFileDescriptor = null;
            InputStream fis = null;
            try {
                ContentResolver cr = AppContextHolder.context.getContentResolver();
                parcelFileDescriptor = cr.openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null && parcelFileDescriptor.getStatSize() > 100 * 1024 * 1024L) {
                    parcelFileDescriptor.close();
                    PuffLogger.error("uriToByteArray failed: The file size is too large");
                    bos.close();
                    return null;
                }
                fis = cr.openInputStream(uri);
                while ((length = fis.read(cache)) != -1) {
                    bos.write(cache, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (parcelFileDescriptor != null) {
                        parcelFileDescriptor.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bos.toByteArray();
    }
}
