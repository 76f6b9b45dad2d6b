/*
 * Converts between JSON text and objects with one shared Gson instance. The Class-based and list
 * parsers catch any exception, report it with the raw input through AccountLogReport and return
 * null. The Type-based and stream parsers let exceptions reach the caller. toJsonObject logs
 * syntax errors and returns an empty object.
 */
package com.renvozo.library.account.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.renvozo.library.account.open.AccountLogReport;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class AccountSdkJsonUtil {

    /**
     * One Gson instance is shared by all calls. Gson can be used from several threads at once.
     */
    private static Gson mGson = new Gson();

    private AccountSdkJsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return mGson.fromJson(json, classOfT);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA, AccountLogReport.Field.ERROR_INFO, "fromJson", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return mGson.fromJson(json, typeOfT);
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> cls) {
        // Builds the ArrayList<cls> type at run time, because generic erasure leaves no
        // ArrayList<T>.class. For User.class it describes ArrayList<User>.
        ParameterizedType deserializeType = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, cls);
        try {
            return (ArrayList) mGson.fromJson(json, deserializeType);
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA, AccountLogReport.Field.ERROR_INFO, "fromJsonToList", e.getMessage() + ", RawData:" + json);
            return null;
        }
    }

    public static <T> T fromInputStream(InputStream is, Type typeOfT) {
        // The reader is not closed here, so the caller still owns the stream and must close it.
        return mGson.fromJson(new InputStreamReader(is), typeOfT);
    }

    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    public static JsonObject toJsonObject(String str) {
        try {
            JsonParser parser = new JsonParser();
            // Only JsonSyntaxException is caught. Input that parses but is not an object fails in
            // getAsJsonObject, and that failure reaches the caller.
            return parser.parse(str).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            AccountSdkLog.e(e.toString(), e);
            return new JsonObject();
        }
    }
}
