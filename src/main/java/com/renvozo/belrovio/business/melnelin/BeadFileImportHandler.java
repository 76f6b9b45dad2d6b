/*
 * Turns a picked document Uri into a file name and its full byte content, both read through the
 * ContentResolver, then starts the import: it sets loadingState to true, calls onRefresh, and
 * hands name, bytes and a completion callback to onFileLoaded. Reading runs inside one try, so any
 * throwable becomes a Result failure, and that failure only shows a read-failed toast. A null Uri
 * returns without doing anything.
 */
package com.renvozo.belrovio.business.melnelin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.R;
import com.renvozo.belrovio.foundation.result.AppResultHelpers;
import app.toast.ToastHelper;

import java.io.InputStream;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class BeadFileImportHandler implements Function1 {
    public final Context context;
    public final Function0 onRefresh;
    public final Function3 onFileLoaded;
    public final MutableState loadingState;
    public final Function1 onError;

    public BeadFileImportHandler(Context context, Function0 onRefresh, Function3 onFileLoaded,
                                 MutableState loadingState, Function1 onError) {
        this.context = context;
        this.onRefresh = onRefresh;
        this.onFileLoaded = onFileLoaded;
        this.loadingState = loadingState;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        // A null Uri leaves loadingState untouched and shows no toast.
        if (uri == null) {
            return Unit.INSTANCE;
        }
        Context context = this.context;
        Object result;
        try {
            String displayName = null;
            ContentResolver contentResolver = context.getContentResolver();
            // Only the _display_name column is requested, so index 0 below reads that name.
            Cursor cursor = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor leaves displayName null, the same as a null cursor.
                    if (cursor.moveToFirst()) {
                        displayName = cursor.getString(0);
                    }
                } catch (Throwable th) {
                    // On failure the cursor and the throwable go to a4.a_2.h before rethrowing;
                    // the normal path closes the cursor below.
                    a4.a_2.h(cursor, th);
                    throw th;
                }
                cursor.close();
            }

            if (displayName == null) {
                displayName = uri.getLastPathSegment();
                if (displayName == null) {
                    displayName = "beads.csv";
                }
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            // A null stream goes through AppResultHelpers.fail, and its throw lands in the outer
            // catch.
            if (inputStream == null) {
                // fail() never returns normally
                AppResultHelpers.fail("\u65e0\u6cd5\u8bfb\u53d6\u6587\u4ef6");
                throw null;
            }
            byte[] bytes;
            try {
                bytes = kotlin.io.ByteStreamsKt.readBytes(inputStream);
            } catch (Throwable th) {
                // closeFinally closes the stream, keeping th as the primary error, before
                // rethrowing.
                kotlin.io.CloseableKt.closeFinally(inputStream, th);
                throw th;
            }
            inputStream.close();
            result = new Pair<>(displayName, bytes);
        } catch (Throwable th) {
            // Only reading errors reach here; onRefresh and onFileLoaded run outside the try.
            result = ResultKt.createFailure(th);
        }

        if (!(result instanceof Result.Failure)) {
            Pair pair = (Pair) result;
            String fileName = (String) pair.component1();
            byte[] content = (byte[]) pair.component2();
            MutableState loadingState = this.loadingState;
            // Loading is turned on before onRefresh and onFileLoaded run, and the completion
            // callback captures the same state together with onError.
            loadingState.setValue(Boolean.TRUE);
            onRefresh.invoke();
            androidx.compose.animation.core.m0_2 onDone =
                    new androidx.compose.animation.core.m0_2(2, onError, loadingState);
            onFileLoaded.invoke(fileName, content, onDone);
        }
        // On failure onError is not called and loadingState is not changed.
        if (result instanceof Result.Failure) {
            ToastHelper.show(R.string.bean_warehouse_file_read_failed);
        }
        return Unit.INSTANCE;
    }
}
