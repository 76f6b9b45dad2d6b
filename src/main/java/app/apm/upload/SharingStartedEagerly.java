/*
 * Combines a SharingStarted strategy that emits a single START command, so sharing begins at once
 * and never stops by itself, with unrelated static helpers. These append a labelled block to a
 * file, lazily create the shared AppContextHolder with its StorageProvider, wrap a file list as
 * JSON, and map characters and token codes for a JSON lexer. The helpers share no state with the
 * strategy.
 */
package app.apm.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;

import appcontext.AppContextHolder;

import storage.StorageProvider;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.serialization.json.internal.CharMappings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharingStartedEagerly implements SharingStarted {
    public final int variant;

    public SharingStartedEagerly() {
        variant = 1;
    }

    /**
     * Writes nothing when the path or label is empty or content is null. The block is two
     * newlines, the label, a colon and a newline, the content, then two newlines, encoded as
     * UTF-8.
     */
    public static void appendText(String filePathName, String text, String content) {
        if (!TextUtils.isEmpty(filePathName) && !TextUtils.isEmpty(text) && content != null) {
            StringBuilder logcatBuilder = new StringBuilder();
            logcatBuilder.append("\n\n");
            logcatBuilder.append(text);
            logcatBuilder.append(":\n");
            logcatBuilder.append(content);
            logcatBuilder.append("\n\n");
            String result = logcatBuilder.toString();

            RandomAccessFile raf = null;
            try {
                try {
                    long end;
                    // Mode rws makes each write reach storage synchronously, content and metadata
                    // alike.
                    raf = new RandomAccessFile(filePathName, "rws");
                    if (raf.length() > 0) { // seek past the last non-zero byte
                        ByteBuffer mbb = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, raf.length());
                        end = raf.length();
                        // Walking back over trailing zero bytes means that in a padded file, for
                        // example 100 bytes whose last 40 are zero, the write starts at offset 60
                        // and overwrites the padding.
                        while (end > 0 && mbb.get((int) (end - 1)) == 0) {
                            end--;
                        }
                    } else {
                        end = 0;
                    }
                    raf.seek(end);
                    raf.write(result.getBytes("UTF-8"));
                } catch (Exception e) {
                    Log.e("xcrash", "FileManager appendText failed", e);
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // On failure the error is logged and nothing more is written; the finally
                    // block still runs after this return.
                    return;
                }
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception ignored2) {
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null context. Otherwise the first call creates the process-wide
     * StorageProvider under its class lock, keeping any existing one whatever the namespace, and
     * stores a new AppContextHolder; later calls return that holder. The outer check is not
     * locked, so two racing first calls may each create a holder, though both share one
     * StorageProvider.
     */
    public static AppContextHolder getSharedUploader(Context applicationContext, String namespace) {
        if (applicationContext == null) {
            return null;
        }
        if (AppContextHolder.instance == null) {
            StorageProvider instance;
            synchronized (StorageProvider.class) {
                if (StorageProvider.instance == null) {
                    StorageProvider.instance = new StorageProvider(applicationContext, namespace);
                }
                instance = StorageProvider.instance;
            }
            AppContextHolder.storage = instance;
            AppContextHolder.instance = new AppContextHolder();
        }
        return AppContextHolder.instance;
    }

    /**
     * Always returns an object with a file_list array. Null or empty input gives {"file_list":[]},
     * and ["a.log"] gives {"file_list":["a.log"]}.
     */
    public static String buildFileListJson(ArrayList<String> fileList) {
        JSONObject items = new JSONObject();
        JSONArray array = (fileList == null || fileList.size() == 0) ? new JSONArray() : new JSONArray((Collection<?>) fileList);
        try {
            items.put("file_list", array);
        } catch (JSONException e) {
        }
        return items.toString();
    }

    public static final byte charToTokenType(char ch) {
        char c = ch;
        // Characters below '~' index the CHAR_TO_TOKEN table; '~' and anything above it map to 0.
        if (c < '~') {
            return CharMappings.CHAR_TO_TOKEN[c];
        }
        return (byte) 0;
    }

    /**
     * Maps a token code to readable text for error messages. 127 means invalid, and any code not
     * listed, including 0 and 3, is reported as a valid token.
     */
    public static final String describeToken(byte token) {
        byte b = token;
        if (b == 1) {
            return "quotation mark '\"'";
        }
        if (b == 2) {
            return "string escape sequence '\\'";
        }
        if (b == 4) {
            return "comma ','";
        }
        if (b == 5) {
            return "colon ':'";
        }
        if (b == 6) {
            return "start of the object '{'";
        }
        if (b == 7) {
            return "end of the object '}'";
        }
        if (b == 8) {
            return "start of the array '['";
        }
        if (b == 9) {
            return "end of the array ']'";
        }
        if (b == 10) {
            return "end of the input";
        }
        if (b == Byte.MAX_VALUE) {
            return "invalid token";
        }
        return "valid token";
    }


    @Override
    public Flow<SharingCommand> command(StateFlow<Integer> subscriptionCount) {
        // Emits one START and then completes. Sharing starts right away and no STOP follows, so
        // the subscriber count is ignored.
        return kotlinx.coroutines.flow.FlowKt.flowOf(SharingCommand.START);
    }

    @Override
    public String toString() {
        // The only constructor sets variant to 1, so this returns SharingStarted.Eagerly.
        switch (variant) {
            case 1:
                return "SharingStarted.Eagerly";
            default:
                return super.toString();
        }
    }
}
