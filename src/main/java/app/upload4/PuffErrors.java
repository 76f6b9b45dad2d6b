/*
 * Turns upload failures into integer status codes for the Puff uploader and tells which codes
 * count as network errors. statusCodeOf maps a throwable to a code. isNetworkError checks a code
 * against a fixed set. createLocalError wraps a message in a failed PuffResponse.
 */
package app.upload4;

import app.log2.PuffLogger;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.uploader.library.error.CancelledException;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class PuffErrors {
  public static boolean isNetworkError(final int statusCode) {
    // True for the codes statusCodeOf gives for an unknown host, a broken pipe, a timeout, a
    // connect failure and a FileNotFoundException; cancellation (-2) and the fallback 1 give
    // false.
    return statusCode == -1 
        || (statusCode == -1005) 
        || (statusCode == -1004)
        || (statusCode == -1001)
        || (statusCode == -1003);
  }
  public static Puff.PuffResponse createLocalError(final String errorMessage) {
    final Puff.PuffError puffError = new Puff.PuffError("localError", errorMessage, -3);
    final Puff.PuffResponse puffResponse = new Puff.PuffResponse(puffError);
    return puffResponse;
  }
  public static int statusCodeOf(final Throwable throwable) {
    int resultCode; 
    if (null == throwable) {
      resultCode = -20007;
      return resultCode;
    }
    final String message = throwable.getMessage();
    // Checks run in order and the first match wins, so a SocketTimeoutException whose message
    // starts with "Canceled" yields -2, not -1001.
    if ((throwable instanceof CancelledException)
        || ((message != null) && message.startsWith("Canceled"))) {
      resultCode = -2;
      return resultCode;
    }
    if (throwable instanceof UnknownHostException) {
      resultCode = -1003;
      return resultCode;
    }
    // Requiring position 0 makes this a prefix match, and it runs before the type checks, so a
    // ConnectException with a "Broken pipe" message yields -1005.
    if ((message != null) && (message.indexOf("Broken pipe") == 0)) {
      resultCode = -1005;
      return resultCode;
    }
    if (throwable instanceof SocketTimeoutException) {
      resultCode = -1001;
      return resultCode;
    }
    if (throwable instanceof ConnectException) {
      resultCode = -1004;
      return resultCode;
    }
    if (throwable instanceof FileNotFoundException) {
      resultCode = -1;
      return resultCode;
    }
    if (throwable instanceof FileSizeException) {
      resultCode = -20005;
      return resultCode;
    }
    resultCode = 1;
    try {
      // Only probes for Cronet; the result code is the same either way.
      Class.forName("org.chromium.net.CronetEngine");
    } catch(Exception e) {
      PuffLogger.debug("statusCodeByThrowable() find cronet class fail.");
    }
    return resultCode;
  }
}
